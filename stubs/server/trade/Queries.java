// Stand-in for the brokers' trade servers: the queries of a signed-in account, computed from its state. A
// stock's quote (11102), the unit of its quantities (22028) and what can be bought (11110), the capital
// (11104), the holdings (11146), the
// orders that can be cancelled (11132), today's orders and deals (11134, 11140), and the orders and
// deals between two dates (11136, 11142, and the delivery notes 11152: 1022 to 1023), the past ones
// from history.csv.
package server.trade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.trade.TradeServer.Handler;
import server.trade.TradeServer.Session;
import server.trade.TradeState.Account;
import server.trade.TradeState.Order;
import server.trade.TradeState.Position;
import server.trade.TradeState.Quote;
import server.trade.Wire.Message;
import server.trade.Wire.Reply;

final class Queries {

    private Queries() {
    }

    static void register(Map<String, Handler> handlers) {
        handlers.put("11102", Queries::quote);
        handlers.put("11110", Queries::canBuy);
        handlers.put("11104", Queries::capital);
        handlers.put("11146", Queries::holdings);
        handlers.put("11132", (s, m) -> orders(s, m, STOCK, true));
        handlers.put("11134", (s, m) -> orders(s, m, STOCK, false));
        handlers.put("11140", (s, m) -> deals(s, m, STOCK, TradeState.today(), TradeState.today()));
        handlers.put("11136", (s, m) -> ordersByDate(s, m, STOCK));
        handlers.put("11142", (s, m) -> deals(s, m, STOCK, m.get("1022"), m.get("1023")));
        handlers.put("11152", (s, m) -> deals(s, m, STOCK, m.get("1022"), m.get("1023")));
        handlers.put("22028", Queries::unit);
    }

    /** The kinds of order that the stock queries list (the others have queries of their own). */
    static final String STOCK = "stock,margin,short,buyback,lof";

    /** The market's code (1003) and the shareholder account type (1021) of a quote's market. */
    static String holderType(Quote q) {
        return q.market;
    }

    /**
     * A stock's name, market and prices (1036): last, previous close, best bid and ask, and the limits (empty for a
     * market without them); the decimals of its prices in the reply's head (3801).
     */
    static Reply quote(Session s, Message m) {
        Quote q = TradeServer.state().quote(m.get("1036"));
        if (q == null) {
            return Reply.error(-1, "证券代码" + m.get("1036") + "不存在。");
        }
        Reply r = Reply.ok();
        r.row("1036", q.code, "1037", q.name, "1003", q.market, "1021", holderType(q),
                "1181", TradeState.price(q.last), "1178", TradeState.price(q.prev),
                "1156", TradeState.price(q.bid > 0 ? q.bid : q.last - 0.01),
                "1167", TradeState.price(q.ask > 0 ? q.ask : q.last + 0.01),
                "1172", q.limited() ? TradeState.price(q.upLimit()) : "", "1173", q.limited() ? TradeState.price(q.downLimit()) : "");
        r.put("3801", q.decimals);
        return r;
    }

    /** The unit (6203) that the quantities of a stock (1036) count: 股 of a stock, 份 of a fund. */
    static Reply unit(Session s, Message m) {
        Quote q = TradeServer.state().quote(m.get("1036"));
        if (q == null) {
            return Reply.error(-1, "证券代码" + m.get("1036") + "不存在。");
        }
        Reply r = Reply.ok();
        r.row("1036", q.code, "6203", "fund".equals(q.kind) ? "份" : "股");
        return r;
    }

    /**
     * How many shares the cash buys at the price (1041), in lots of 100; a credit account's margin buy (1026 2) may
     * spend what is left of its credit line too, a buy back (5) the short sales' proceeds, as its order may.
     */
    static Reply canBuy(Session s, Message m) {
        double price;
        try {
            price = Double.parseDouble(m.get("1041"));
        } catch (NumberFormatException e) {
            Quote q = TradeServer.state().quote(m.get("1036"));
            price = q == null ? 0 : q.last;
        }
        double cash = TradeState.spendable(s.account, Orders.type(m.getInt("1026", 0)));
        long count = price <= 0 ? 0 : (long) (cash / price) / 100 * 100;
        Reply r = Reply.ok();
        r.row("1036", m.get("1036"), "1061", count);
        return r;
    }

    /**
     * The capital in yuan: the balance with what open buys hold (1077), what is available to buy (1078) and
     * to take out (1079), which both leave the held cash out, the holdings' value, profit, total.
     */
    static Reply capital(Session s, Message m) {
        TradeState st = TradeServer.state();
        Account a = s.account;
        double value = TradeState.marketValue(a, st);
        Reply r = Reply.ok();
        r.row("1028", "0", "1077", TradeState.money(a.cash + a.frozen), "1078", TradeState.money(a.cash),
                "1079", TradeState.money(a.cash), "1065", TradeState.money(value),
                "1064", TradeState.money(TradeState.profit(a, st)),
                "1087", TradeState.money(a.cash + a.frozen + value - a.debt), "1415", "1");
        return r;
    }

    /** The holdings, or one stock's (1036) or one shareholder account's (1019), a page at a time. */
    static Reply holdings(Session s, Message m) {
        TradeState st = TradeServer.state();
        Account a = s.account;
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Reply r = Reply.ok();
        for (Position p : a.holdings) {
            Quote q = st.quote(p.code);
            String[] holder = a.holder(holderType(q));
            if ((m.get("1036").length() > 0 && !m.get("1036").equals(p.code))
                    || (m.get("1019").length() > 0 && (holder == null || !m.get("1019").equals(holder[1])))) {
                continue;
            }
            rows.add(r.row("1036", p.code, "1037", q.name, "1060", p.qty, "1061", p.qty - p.frozen,
                    "1062", TradeState.price(p.cost), "1181", TradeState.price(q.last),
                    "1064", TradeState.money(p.qty * (q.last - p.cost)), "1065", TradeState.money(p.qty * q.last),
                    "1003", q.market, "1021", holder == null ? "" : holder[0], "1019", holder == null ? "" : holder[1]));
        }
        return page(r, m);
    }

    /** Keeps the asked page (1206 the first row, 1277 the count; empty for all) and gives the total (1289). */
    static Reply page(Reply r, Message m) {
        int total = r.rows.size();
        int from = Math.max(0, m.getInt("1206", 0));
        int count = m.getInt("1277", total);
        List<Map<String, String>> kept = new ArrayList<Map<String, String>>(
                r.rows.subList(Math.min(from, total), Math.min(total, from + Math.max(0, count))));
        r.rows.clear();
        r.rows.addAll(kept);
        r.put("1289", total);
        return r;
    }

    /** An order's business: its own (a fund's 申购, a 融券卖出 …), else buy or sell. */
    static String business(Order o) {
        return o.note != null ? o.note : o.side == 0 ? "买入" : "卖出";
    }

    /** An order's row in the columns of the order tables. */
    static void orderRow(Reply r, Order o) {
        r.row("1036", o.code, "1037", o.name, "1026", o.side, "1027", business(o),
                "1041", TradeState.price(o.price), "1040", o.qty, "1047", o.filled,
                "1048", TradeState.price(o.fillPrice), "1054", "已撤".equals(o.status) ? o.qty : 0,
                "1043", o.status, "1038", o.date, "1039", o.time, "1042", o.no,
                "1019", o.holder, "1021", o.holderType, "1003", o.market, "1214", "已报".equals(o.status) ? "1" : "0");
    }

    /** Today's orders, or the open ones only; a side (1026 "0"/"1") or a stock (1036) narrows them. */
    static Reply orders(Session s, Message m, String kinds, boolean openOnly) {
        Reply r = Reply.ok();
        List<Order> list = new ArrayList<Order>(s.account.orders);
        for (int i = list.size() - 1; i >= 0; i--) {
            Order o = list.get(i);
            if ((openOnly && !"已报".equals(o.status)) || !wanted(o, m) || !kinds.contains(o.kind)) {
                continue;
            }
            orderRow(r, o);
        }
        return page(r, m);
    }

    private static boolean wanted(Order o, Message m) {
        String side = m.get("1026");
        return ((!"0".equals(side) && !"1".equals(side)) || side.equals(String.valueOf(o.side)))
                && (m.get("1036").length() == 0 || m.get("1036").equals(o.code));
    }

    /** The orders between the dates (1022 to 1023): history.csv's, then today's. */
    static Reply ordersByDate(Session s, Message m, String kinds) {
        Reply r = Reply.ok();
        List<Order> list = past(s.account, m.get("1022"), m.get("1023"));
        if (inRange(TradeState.today(), m.get("1022"), m.get("1023"))) {
            list.addAll(s.account.orders);
        }
        for (Order o : list) {
            if (kinds.contains(o.kind)) {
                orderRow(r, o);
            }
        }
        return page(r, m);
    }

    /** The filled orders between the dates, as deals. */
    static Reply deals(Session s, Message m, String kinds, String from, String to) {
        Reply r = Reply.ok();
        List<Order> list = past(s.account, from, to);
        if (inRange(TradeState.today(), from, to)) {
            list.addAll(s.account.orders);
        }
        for (Order o : list) {
            if (o.filled > 0 && kinds.contains(o.kind)) {
                r.row("1036", o.code, "1037", o.name, "1026", o.side, "1027", business(o),
                        "1047", o.filled, "1048", TradeState.price(o.fillPrice),
                        "1051", TradeState.money(o.filled * o.fillPrice), "1045", o.date, "1046", o.dealTime,
                        "1042", o.no, "1019", o.holder, "1021", o.holderType);
            }
        }
        return page(r, m);
    }

    static boolean inRange(String date, String from, String to) {
        return (from.length() == 0 || date.compareTo(from) >= 0) && (to.length() == 0 || date.compareTo(to) <= 0);
    }

    /**
     * The account's past orders from history.csv (account, days before today, time, code, side, price,
     * quantity, filled, status) that fall between the dates.
     */
    static List<Order> past(Account a, String from, String to) {
        TradeState st = TradeServer.state();
        List<Order> list = new ArrayList<Order>();
        int no = 5001;
        for (String[] row : st.history) {
            no++;
            String date = TradeState.day(-Integer.parseInt(row[1]));
            if (!row[0].equals(a.account) || !inRange(date, from, to)) {
                continue;
            }
            Quote q = st.quote(row[3]);
            Order o = new Order();
            o.no = no;
            o.kind = q != null && "HK".equals(q.market) ? "hk" : "stock";
            o.code = row[3];
            o.name = q == null ? row[3] : q.name;
            o.market = q == null ? "" : q.market;
            String[] holder = q == null ? null : a.holder(holderType(q));
            o.holderType = holder == null ? "" : holder[0];
            o.holder = holder == null ? "" : holder[1];
            o.side = Integer.parseInt(row[4]);
            o.price = Double.parseDouble(row[5]);
            o.qty = Long.parseLong(row[6]);
            o.filled = Long.parseLong(row[7]);
            o.fillPrice = o.filled > 0 ? o.price : 0;
            o.status = row[8];
            o.date = date;
            o.time = row[2];
            o.dealTime = row[2];
            list.add(o);
        }
        return list;
    }
}
