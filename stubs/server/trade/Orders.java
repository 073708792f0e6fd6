// Stand-in for the brokers' trade servers: orders and cancels. An order (11116, and 12014 which the buy
// page sends for the same order) is kept with a contract number (1042) and fills by TradeState's rule;
// its kind is 1026: 0 buy, 1 sell, and on a credit account 2 margin buy, 3 short sale (borrowing the shares
// that its lendable data holds: a loan of shares, its proceeds held until repaid), 4 sell to repay, 5 buy
// back (买券还券: a buy whose shares repay the loans of shares), 6 repay in money (1041 the amount), 7 repay
// in shares held (现券还券, 1040 the quantity). A cancel (11114) names the contract number.
package server.trade;

import java.util.Map;

import server.trade.TradeServer.Handler;
import server.trade.TradeServer.Session;
import server.trade.Wire.Message;
import server.trade.Wire.Reply;

final class Orders {

    private Orders() {
    }

    static void register(Map<String, Handler> handlers) {
        handlers.put("11116", Orders::order);
        handlers.put("12014", Orders::order);
        handlers.put("11114", Orders::cancel);
    }

    static Reply order(Session s, Message m) {
        TradeState st = TradeServer.state();
        int kind = m.getInt("1026", -1);
        if (kind == 6) {
            return repay(s, m);
        }
        if (kind == 7) {
            return s.account.margin ? placed(st.returnShares(s.account, m.get("1036"), (long) number(m.get("1040"))))
                    : Reply.error(-1, "普通账户没有融券负债。");
        }
        if (kind < 0 || kind > 5) {
            return Reply.error(-1, "不支持的委托类别（" + m.get("1026") + "）。");
        }
        if (kind >= 2 && !s.account.margin) {
            return Reply.error(-1, "普通账户不能做信用交易。");
        }
        int side = kind == 0 || kind == 2 || kind == 5 ? 0 : 1;
        String holderType = m.get("1021");
        TradeState.Quote q = st.quote(m.get("1036"));
        if (holderType.length() == 0 && q != null) {
            holderType = Queries.holderType(q);
        }
        return placed(st.order(s.account, type(kind), side, holderType,
                m.get("1036"), number(m.get("1041")), (long) number(m.get("1040"))));
    }

    /** The kind of order (1026) as the trade state names it. */
    static String type(int kind) {
        return kind == 3 ? "short" : kind == 5 ? "buyback" : kind == 2 || kind == 4 ? "margin" : "stock";
    }

    /** The reply to an order: its contract number, or the refusal's message. */
    static Reply placed(Object result) {
        if (result instanceof String) {
            return Reply.error(-1, (String) result);
        }
        Reply r = Reply.ok();
        r.row("1042", ((TradeState.Order) result).no);
        return r;
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Repays the loan of a credit account from its cash (1041 the amount). */
    static Reply repay(Session s, Message m) {
        TradeState.Account a = s.account;
        double amount = number(m.get("1041"));
        if (!a.margin) {
            return Reply.error(-1, "普通账户没有融资负债。");
        }
        if (amount <= 0 || amount > a.cash + 1e-9) {
            return Reply.error(-1, "还款金额须大于零且不超过可用资金" + TradeState.money(a.cash) + "元。");
        }
        double paid = Math.min(amount, a.debt);
        a.cash -= paid;
        a.debt -= paid;
        TradeState.repaid(a, paid);
        TradeState.flow(a, "直接还款", -paid);
        Reply r = Reply.ok();
        r.row("1042", TradeServer.state().repayment(a, paid).no, "1208", "还款" + TradeState.money(paid) + "元，尚欠" + TradeState.money(a.debt) + "元。");
        return r;
    }

    /** Cancels the order of the contract number (1042), which gives back what it held. */
    static Reply cancel(Session s, Message m) {
        int no = m.getInt("1042", -1);
        String refused = TradeServer.state().cancel(s.account, no);
        if (refused != null) {
            return Reply.error(-1, refused);
        }
        Reply r = Reply.ok();
        r.row("1042", no, "1208", "撤单请求已提交，合同号" + no + "。");
        return r;
    }
}
