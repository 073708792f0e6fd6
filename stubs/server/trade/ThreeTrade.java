// Stand-in for the brokers' trade servers: the share transfer system (股转, 三板). A quote is 11102 as for
// stocks; an order (12526: 1026 the kind, 81/83/85 or 0 a buy, 82/84/86 or 1 a sell; 1021 the account
// type, 1019 the account, 1036, 1041, 1040), what can be bought or sold (12124), today's orders (12598),
// the open ones (12600) and their cancel (12602: 1042), today's deals (12622), the orders and deals
// between two dates (22090, 22092) and the delivery notes (22094). Orders fill by TradeState's rule. Its
// holdings are 22032. The investor's details at the system (22084: its account of type 9) and the tiers
// that it may trade (22086: accounts.json's threeTiers).
package server.trade;

import java.util.Map;

import server.trade.TradeServer.Handler;
import server.trade.TradeServer.Session;
import server.trade.Wire.Message;
import server.trade.Wire.Reply;

final class ThreeTrade {

    private ThreeTrade() {
    }

    static void register(Map<String, Handler> handlers) {
        handlers.put("12526", ThreeTrade::order);
        handlers.put("12124", ThreeTrade::available);
        handlers.put("12598", (s, m) -> Queries.orders(s, m, "three", false));
        handlers.put("12600", (s, m) -> Queries.orders(s, m, "three", true));
        handlers.put("12602", Orders::cancel);
        handlers.put("12622", (s, m) -> Queries.deals(s, m, "three", TradeState.today(), TradeState.today()));
        handlers.put("22032", ThreeTrade::holdings);
        handlers.put("22090", (s, m) -> Queries.ordersByDate(s, m, "three"));
        handlers.put("22092", (s, m) -> Queries.deals(s, m, "three", m.get("1022"), m.get("1023")));
        handlers.put("22094", (s, m) -> Queries.deals(s, m, "three", m.get("1022"), m.get("1023")));
        handlers.put("22084", ThreeTrade::investor);
        handlers.put("22086", ThreeTrade::tiers);
    }

    /** The holdings of the share transfer system (its market 9). */
    static Reply holdings(Session s, Message m) {
        Reply all = Queries.holdings(s, new Message());
        Reply r = Reply.ok();
        for (Map<String, String> row : all.rows) {
            if ("9".equals(row.get("1003"))) {
                r.rows.add(row);
            }
        }
        return Queries.page(r, m);
    }

    /** The account's shareholder account at the system (type 9), or the refusal's message. */
    private static Object holder(Session s) {
        String[] h = s.account.holder("9");
        return h == null ? "没有股转系统的股东账号。" : h;
    }

    static Reply investor(Session s, Message m) {
        Object h = holder(s);
        if (h instanceof String) {
            return Reply.error(-1, (String) h);
        }
        TradeState.Account a = s.account;
        Reply r = Reply.ok();
        r.row("1016", a.account, "1020", a.name, "1021", "9", "1019", ((String[]) h)[1], "1005", a.depart,
                "1083", a.threeTiers.isEmpty() ? "未开通" : "已开通");
        return Queries.page(r, m);
    }

    static Reply tiers(Session s, Message m) {
        Object h = holder(s);
        if (h instanceof String) {
            return Reply.error(-1, (String) h);
        }
        Reply r = Reply.ok();
        for (String tier : s.account.threeTiers) {
            r.row("1021", "9", "1019", ((String[]) h)[1], "1083", tier);
        }
        return Queries.page(r, m);
    }

    /** A sell kind: 1, or 82, 84, 86 (an even number past 80). */
    static boolean sells(String kind) {
        int k = (int) Orders.number(kind);
        return k == 1 || (k > 80 && k % 2 == 0);
    }

    static Reply order(Session s, Message m) {
        return Orders.placed(TradeServer.state().order(s.account, "three", sells(m.get("1026")) ? 1 : 0,
                m.get("1021"), m.get("1036"), Orders.number(m.get("1041")), (long) Orders.number(m.get("1040"))));
    }

    /** What the cash buys (44, 46 a buy) or what is held (45, 47 a sell) at the price. */
    static Reply available(Session s, Message m) {
        int k = (int) Orders.number(m.get("1026"));
        long count;
        if (k % 2 == 1) {
            TradeState.Position p = s.account.position(m.get("1036"), false);
            count = p == null ? 0 : p.qty - p.frozen;
        } else {
            double price = Orders.number(m.get("1041"));
            count = price <= 0 ? 0 : (long) (s.account.cash / price) / 100 * 100;
        }
        Reply r = Reply.ok();
        r.row("1036", m.get("1036"), "1061", count, "1462", count);
        return r;
    }
}
