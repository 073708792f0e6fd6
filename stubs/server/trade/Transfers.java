// Stand-in for the brokers' trade servers: bank transfers. A transfer (11118: 1193 the direction, 1 in from
// the bank or 2 out to it; 1192 the amount; 1031 the bank password) moves cash between the account and
// its bank (accounts.json); the history (11150) lists this session's transfers between two dates.
package server.trade;

import java.util.Map;

import server.trade.TradeServer.Handler;
import server.trade.TradeServer.Session;
import server.trade.Wire.Message;
import server.trade.Wire.Reply;

final class Transfers {

    private Transfers() {
    }

    static void register(Map<String, Handler> handlers) {
        handlers.put("11118", Transfers::transfer);
        handlers.put("11150", Transfers::history);
    }

    static Reply transfer(Session s, Message m) {
        int direction = m.getInt("1193", 0);
        if (direction != 1 && direction != 2) {
            return Reply.error(-1, "转账方向有误（" + m.get("1193") + "）。");
        }
        String refused = TradeServer.state().transfer(s.account, direction, Orders.number(m.get("1192")), m.get("1031"));
        if (refused != null) {
            return Reply.error(-1, refused);
        }
        Reply r = Reply.ok();
        r.row("1208", (direction == 1 ? "银行转证券" : "证券转银行") + TradeState.money(Orders.number(m.get("1192")))
                + "元已完成，可用资金" + TradeState.money(s.account.cash) + "元。");
        return r;
    }

    static Reply history(Session s, Message m) {
        Reply r = Reply.ok();
        for (int i = s.account.transfers.size() - 1; i >= 0; i--) {
            TradeState.Transfer t = s.account.transfers.get(i);
            if (Queries.inRange(t.date, m.get("1022"), m.get("1023"))) {
                r.row("1022", t.date, "1045", t.date, "1046", t.time, "1193", t.direction,
                        "1083", t.direction == 1 ? "银行转证券" : "证券转银行", "1192", TradeState.money(t.amount),
                        "1080", TradeState.money(t.direction == 1 ? t.amount : -t.amount), "1081", TradeState.money(t.balance));
            }
        }
        return Queries.page(r, m);
    }
}
