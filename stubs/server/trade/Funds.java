// Stand-in for the brokers' trade servers: open-end funds (funds.csv: code, name, company, net value,
// risk level). The funds (11916), a subscription or purchase in money (11900, 11902: 1090 the fund, 1093
// the amount) and a redemption in shares (11904: 1111), which are confirmed at once at the net value (one
// placed on the exchange, 场内, names its market's account type 1021 and is listed with the exchange's
// orders and deals, 11134 and 11140, not with the fund orders), a
// held fund's dividend mode (11920: 1095 0 cash, 1 reinvested) and its conversion into another fund of the
// same company (11922: 1111 the shares, 1099 the fund converted into), the holdings (11906), the orders and
// deals between two dates (11908, 11912) and the fund accounts (11926).
package server.trade;

import java.util.Map;

import server.trade.TradeServer.Handler;
import server.trade.TradeServer.Session;
import server.trade.Wire.Message;
import server.trade.Wire.Reply;

final class Funds {

    private Funds() {
    }

    static void register(Map<String, Handler> handlers) {
        handlers.put("11916", Funds::info);
        handlers.put("11900", Funds::buy);
        handlers.put("11902", Funds::buy);
        handlers.put("11904", Funds::redeem);
        handlers.put("11920", Funds::dividend);
        handlers.put("11922", Funds::convert);
        handlers.put("11906", Funds::holdings);
        handlers.put("11908", Funds::orders);
        handlers.put("11912", Funds::orders);
        handlers.put("11926", Funds::accounts);
    }

    static Reply info(Session s, Message m) {
        Reply r = Reply.ok();
        for (TradeState.Quote q : TradeServer.state().quotes.values()) {
            if ("fund".equals(q.kind) && (m.get("1090").length() == 0 || m.get("1090").equals(q.code))) {
                r.row("1090", q.code, "1091", q.name, "1094", TradeState.price(q.last), "1123", "正常",
                        "1089", q.company, "1323", q.risk);
            }
        }
        if (r.rows.isEmpty()) {
            return Reply.error(-1, "没有代码为" + m.get("1090") + "的基金。");
        }
        return Queries.page(r, m);
    }

    static Reply buy(Session s, Message m) {
        TradeState.Quote q = TradeServer.state().quote(m.get("1090"));
        if (q == null || !"fund".equals(q.kind)) {
            return Reply.error(-1, "没有代码为" + m.get("1090") + "的基金。");
        }
        return Orders.placed(TradeServer.state().fund(s.account, q, "11900".equals(m.function) ? "认购" : "申购",
                Orders.number(m.get("1093")), 0, kind(m)));
    }

    static Reply redeem(Session s, Message m) {
        TradeState.Quote q = TradeServer.state().quote(m.get("1090"));
        if (q == null || !"fund".equals(q.kind)) {
            return Reply.error(-1, "没有代码为" + m.get("1090") + "的基金。");
        }
        return Orders.placed(TradeServer.state().fund(s.account, q, "赎回", 0, (long) Orders.number(m.get("1111")), kind(m)));
    }

    /** An order placed on the exchange (场内) names the account type of its market (1021); the others are 场外. */
    private static String kind(Message m) {
        return m.get("1021").length() > 0 ? "lof" : "fund";
    }

    static Reply dividend(Session s, Message m) {
        TradeState.Quote q = TradeServer.state().quote(m.get("1090"));
        if (q == null || !"fund".equals(q.kind)) {
            return Reply.error(-1, "没有代码为" + m.get("1090") + "的基金。");
        }
        return Orders.placed(TradeServer.state().dividend(s.account, q, m.get("1095")));
    }

    static Reply convert(Session s, Message m) {
        TradeState st = TradeServer.state();
        TradeState.Quote from = st.quote(m.get("1090"));
        TradeState.Quote to = st.quote(m.get("1099"));
        if (from == null || !"fund".equals(from.kind)) {
            return Reply.error(-1, "没有代码为" + m.get("1090") + "的基金。");
        }
        if (to == null || !"fund".equals(to.kind)) {
            return Reply.error(-1, "没有代码为" + m.get("1099") + "的基金。");
        }
        return Orders.placed(st.convert(s.account, from, to, (long) Orders.number(m.get("1111"))));
    }

    static Reply holdings(Session s, Message m) {
        TradeState st = TradeServer.state();
        Reply r = Reply.ok();
        for (TradeState.Position p : s.account.holdings) {
            TradeState.Quote q = st.quote(p.code);
            if (q != null && "fund".equals(q.kind)) {
                r.row("1090", p.code, "1091", q.name, "1092", p.qty, "1098", p.qty, "1094", TradeState.price(q.last),
                        "1065", TradeState.money(p.qty * q.last), "1123", "正常", "1089", q.company);
            }
        }
        return Queries.page(r, m);
    }

    static Reply orders(Session s, Message m) {
        Reply r = Reply.ok();
        for (TradeState.Order o : s.account.orders) {
            if ("fund".equals(o.kind) && Queries.inRange(o.date, m.get("1022"), m.get("1023"))) {
                r.row("1090", o.code, "1091", o.name, "1043", o.status, "1111", o.filled,
                        "1093", TradeState.money(o.qty == 0 ? 0 : o.filled * o.fillPrice), "1283", o.note,
                        "1038", o.date, "1039", o.time, "1042", o.no, "1094", TradeState.price(o.fillPrice));
            }
        }
        return Queries.page(r, m);
    }

    static Reply accounts(Session s, Message m) {
        Reply r = Reply.ok();
        java.util.Set<String> companies = new java.util.LinkedHashSet<String>();
        for (TradeState.Quote q : TradeServer.state().quotes.values()) {
            if ("fund".equals(q.kind)) {
                companies.add(q.company);
            }
        }
        for (String c : companies) {
            r.row("1089", c, "1114", s.account.account, "1020", s.account.name, "1288", "");
        }
        return r;
    }
}
