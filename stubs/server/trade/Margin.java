// Stand-in for the brokers' trade servers: a credit (margin) account's own functions. Its capital (12132:
// 1077 the balance with what open buys hold, 1078 the cash available to buy, 1079 the cash that can be taken
// out, 1087 the assets net of the loan), its holdings
// (12130), today's orders and deals (12138, 12142), the open orders and their cancel (12140, 12136), the
// orders and deals between two dates (12144, 12146, and the delivery notes 12412) and the loan (12126);
// the cash movements (12148), the securities that count as collateral (12152: the A-shares at their
// collateral ratio) and those that can be sold short (12154: the quantity still to borrow of the account's
// lendable data, 0 for the others), the open and repaid loans of shares and of money (12028, 12324: each
// short sale is a loan of shares; 12322: each buy on credit is a loan,
// repaid oldest first), the open loans as contracts to repay (12368 money, 12370 shares) and the new
// shares' allotment numbers (12510). Orders of a credit account are
// placed with 11116 (see Orders).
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
        handlers.put("12412", (s, m) -> Queries.deals(s, m, Queries.STOCK, m.get("1022"), m.get("1023")));
        handlers.put("12148", Margin::flows);
        handlers.put("12152", (s, m) -> securities(m, "0.70", null));
        handlers.put("12154", (s, m) -> securities(m, "0.50", s.account.lendable));
        handlers.put("12028", (s, m) -> shorts(s, m, false));
        handlers.put("12324", (s, m) -> shorts(s, m, true));
        handlers.put("12322", Margin::repaidLoans);
        handlers.put("12510", NewShares::allotments);
        handlers.put("12368", Margin::openLoans);
        handlers.put("12370", (s, m) -> shorts(s, m, false));
    }

    static Reply capital(Session s, Message m) {
        TradeState st = TradeServer.state();
        TradeState.Account a = s.account;
        double value = TradeState.marketValue(a, st);
        Reply r = Reply.ok();
        r.row("1028", "0", "1077", TradeState.money(a.cash + a.frozen), "1078", TradeState.money(a.cash),
                "1079", TradeState.money(a.cash), "1065", TradeState.money(value), "1064", TradeState.money(TradeState.profit(a, st)),
                "1087", TradeState.money(a.cash + a.frozen + a.shortCash + value - a.debt - shortValue(a, st)),
                "1415", "1");
        return r;
    }

    /** The shares that the open loans of shares owe, at their last prices. */
    static double shortValue(TradeState.Account a, TradeState st) {
        double v = 0;
        for (TradeState.Loan l : a.shorts) {
            v += l.closed == null ? l.owed * st.quote(l.code).last : 0;
        }
        return v;
    }

    /**
     * The loans of shares still open (also as contracts, 1911, with the shares left to repay, 1463), or those
     * repaid in full between the dates (1022 to 1023).
     */
    static Reply shorts(Session s, Message m, boolean repaid) {
        Reply r = Reply.ok();
        for (TradeState.Loan l : s.account.shorts) {
            if (repaid ? l.closed != null && Queries.inRange(l.closed, m.get("1022"), m.get("1023")) : l.closed == null) {
                r.row("1911", l.no, "1221", l.no, "1038", l.date, "1036", l.code, "1037", l.name, "1040", l.qty,
                        "1080", TradeState.money(l.amount), "1463", l.owed, "1083", "融券负债");
            }
        }
        return Queries.page(r, m);
    }

    /** The movements of the account's cash between the dates (1022 to 1023), the latest first. */
    static Reply flows(Session s, Message m) {
        Reply r = Reply.ok();
        for (int i = s.account.flows.size() - 1; i >= 0; i--) {
            String[] f = s.account.flows.get(i);
            if (Queries.inRange(f[0], m.get("1022"), m.get("1023"))) {
                r.row("1045", f[0], "1046", f[1], "1083", f[2], "1080", f[3], "1081", f[4], "1028", "0");
            }
        }
        return Queries.page(r, m);
    }

    /**
     * The A-shares of the data (or the one asked, 1036) with a ratio (1180): as collateral, or as a
     * short sale's margin, with the quantity that can be borrowed (1061), when lendable is given.
     */
    static Reply securities(Message m, String ratio, Map<String, Long> lendable) {
        Reply r = Reply.ok();
        for (TradeState.Quote q : TradeServer.state().quotes.values()) {
            if (!"stock".equals(q.kind) || !("2".equals(q.market) || "3".equals(q.market))
                    || (m.get("1036").length() > 0 && !m.get("1036").equals(q.code))) {
                continue;
            }
            Map<String, String> row = r.row("1036", q.code, "1037", q.name, "1003", q.market, "1180", ratio,
                    "1181", TradeState.price(q.last));
            if (lendable != null) {
                row.put("1061", String.valueOf(lendable.containsKey(q.code) ? lendable.get(q.code) : 0));
            }
        }
        return Queries.page(r, m);
    }

    /** The loans of money repaid in full between the dates (1022 to 1023). */
    static Reply repaidLoans(Session s, Message m) {
        Reply r = Reply.ok();
        for (TradeState.Loan l : s.account.loans) {
            if (l.closed != null && Queries.inRange(l.closed, m.get("1022"), m.get("1023"))) {
                r.row("1038", l.date, "1036", l.code, "1037", l.name, "1080", TradeState.money(l.amount),
                        "1045", l.closed, "1083", "融资负债");
            }
        }
        return Queries.page(r, m);
    }

    /** The loans of money still open, as contracts (1911) with what is left to repay (1463). */
    static Reply openLoans(Session s, Message m) {
        Reply r = Reply.ok();
        for (TradeState.Loan l : s.account.loans) {
            if (l.closed == null) {
                r.row("1911", l.no, "1221", l.no, "1038", l.date, "1036", l.code, "1037", l.name,
                        "1080", TradeState.money(l.amount), "1830", TradeState.money(l.left), "1921", "0.00",
                        "1463", TradeState.money(l.left));
            }
        }
        return Queries.page(r, m);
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
