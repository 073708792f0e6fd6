// Stand-in for the brokers' trade servers: Hong Kong connect (港股通). A stock's quote (12670: 1036 the
// five-digit code), an order (12650: 1026 0 buy or 1 sell, 1021 the connect account type, 17 Shanghai or
// 21 Shenzhen, 1041 price, 1040 quantity), today's orders (12654), the open ones (12656) and their cancel
// (12652: 1800 the contract number), and the capital with the Hong Kong holdings (12666). Prices are
// counted in yuan as the data file gives them; orders fill by TradeState's rule.
package server.trade;

import java.util.Map;

import server.trade.TradeServer.Handler;
import server.trade.TradeServer.Session;
import server.trade.Wire.Message;
import server.trade.Wire.Reply;

final class HkConnect {

    private HkConnect() {
    }

    static void register(Map<String, Handler> handlers) {
        handlers.put("12670", HkConnect::quote);
        handlers.put("12650", HkConnect::order);
        handlers.put("12654", (s, m) -> Queries.orders(s, m, "hk", false));
        handlers.put("12656", (s, m) -> Queries.orders(s, m, "hk", true));
        handlers.put("12652", HkConnect::cancel);
        handlers.put("12666", HkConnect::capital);
    }

    static Reply quote(Session s, Message m) {
        TradeState.Quote q = TradeServer.state().quote(m.get("1036"));
        if (q == null || !"HK".equals(q.market)) {
            return Reply.error(-1, "港股通标的中没有" + m.get("1036") + "。");
        }
        Reply r = Reply.ok();
        r.row("1036", q.code, "1037", q.name, "1021", m.get("1021"), "1181", TradeState.price(q.last),
                "1178", TradeState.price(q.prev));
        return r;
    }

    static Reply order(Session s, Message m) {
        TradeState.Quote q = TradeServer.state().quote(m.get("1036"));
        if (q == null || !"HK".equals(q.market)) {
            return Reply.error(-1, "港股通标的中没有" + m.get("1036") + "。");
        }
        return Orders.placed(TradeServer.state().order(s.account, "hk", m.getInt("1026", 0) == 1 ? 1 : 0,
                m.get("1021"), q.code, Orders.number(m.get("1041")), (long) Orders.number(m.get("1040"))));
    }

    static Reply cancel(Session s, Message m) {
        String refused = TradeServer.state().cancel(s.account, m.getInt("1800", -1));
        if (refused != null) {
            return Reply.error(-1, refused);
        }
        Reply r = Reply.ok();
        r.row("1208", "撤单请求已提交，合同号" + m.get("1800") + "。");
        return r;
    }

    /** The capital, then the Hong Kong holdings. */
    static Reply capital(Session s, Message m) {
        Reply r = Margin.capital(s, m);
        for (java.util.Map<String, String> row : Queries.holdings(s, new Message()).rows) {
            TradeState.Quote q = TradeServer.state().quote(row.get("1036"));
            if (q != null && "HK".equals(q.market)) {
                r.rows.add(row);
            }
        }
        return r;
    }
}
