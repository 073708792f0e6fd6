// Stand-in for the brokers' trade servers: a credit (margin) account's own functions. Its capital (12132:
// 1077 the balance with what open buys hold, 1078 the cash available to buy, 1079 the cash that can be taken
// out, 1087 the assets net of the loan), its holdings
// (12130), today's orders and deals (12138, 12142), the open orders and their cancel (12140, 12136), the
// orders and deals between two dates (12144, 12146) and the loan (12126). Orders of a credit account
// are placed with 11116 (see Orders).
package server.trade;

import java.util.Map;

import server.trade.TradeServer.Handler;
import server.trade.TradeServer.Session;
import server.trade.Wire.Message;
import server.trade.Wire.Reply;

final class Margin {

    private Margin() {
    }

    static void register(Map<String, Handler> handlers) {
        handlers.put("12132", Margin::capital);
        handlers.put("12130", Queries::holdings);
        handlers.put("12138", (s, m) -> Queries.orders(s, m, Queries.STOCK, false));
        handlers.put("12140", (s, m) -> Queries.orders(s, m, Queries.STOCK, true));
        handlers.put("12142", (s, m) -> Queries.deals(s, m, Queries.STOCK, TradeState.today(), TradeState.today()));
        handlers.put("12144", (s, m) -> Queries.ordersByDate(s, m, Queries.STOCK));
        handlers.put("12146", (s, m) -> Queries.deals(s, m, Queries.STOCK, m.get("1022"), m.get("1023")));
        handlers.put("12136", Orders::cancel);
        handlers.put("12126", Margin::loan);
    }

    static Reply capital(Session s, Message m) {
        TradeState st = TradeServer.state();
        TradeState.Account a = s.account;
        double value = TradeState.marketValue(a, st);
        Reply r = Reply.ok();
        r.row("1028", "0", "1077", TradeState.money(a.cash + a.frozen), "1078", TradeState.money(a.cash),
                "1079", TradeState.money(a.cash), "1065", TradeState.money(value), "1064", TradeState.money(TradeState.profit(a, st)),
                "1087", TradeState.money(a.cash + a.frozen + value - a.debt), "1415", "1");
        return r;
    }

    /** The open loan of a credit account: one row with its amount and the line left. */
    static Reply loan(Session s, Message m) {
        Reply r = Reply.ok();
        if (s.account.debt > 0) {
            r.row("1083", "融资负债", "1080", TradeState.money(s.account.debt),
                    "1081", TradeState.money(Math.max(0, s.account.creditLimit - s.account.debt)));
        }
        return Queries.page(r, m);
    }
}
