// Stand-in for the brokers' trade servers: bank transfers. A transfer (11118: 1193 the direction, 1 in from
// the bank or 2 out to it; 1192 the amount; 1031 the bank password) moves cash between the account and
// its bank (accounts.json); the history (11150) lists this session's transfers between two dates, and
// the statement (11164) these with the deals.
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
        handlers.put("11164", Transfers::statement);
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

    /**
     * The statement (对账单, 11164) between two dates (1022 to 1023): the deals of the stock orders
     * (history.csv's and today's) and the transfers, by date and time, each with its amount (1080) and,
     * for today's, the cash after it (1077) as the account's movements note it.
     */
    static Reply statement(Session s, Message m) {
        java.util.List<String[]> lines = new java.util.ArrayList<String[]>();
        for (Map<String, String> d : Queries.deals(s, new Message(), Queries.STOCK, m.get("1022"), m.get("1023")).rows) {
            double amount = Orders.number(d.get("1051")) * ("0".equals(d.get("1026")) ? -1 : 1);
            lines.add(new String[] {d.get("1045"), d.get("1046"), d.get("1027"), TradeState.money(amount), "",
                    d.get("1036"), d.get("1037"), d.get("1048"), d.get("1047"), d.get("1051")});
        }
        for (TradeState.Transfer t : s.account.transfers) {
            if (Queries.inRange(t.date, m.get("1022"), m.get("1023"))) {
                lines.add(new String[] {t.date, t.time, t.direction == 1 ? "银行转证券" : "证券转银行",
                        TradeState.money(t.direction == 1 ? t.amount : -t.amount), "", "", "", "", "", ""});
            }
        }
        for (String[] l : lines) {
            for (String[] f : s.account.flows) {
                if (f[0].equals(l[0]) && f[1].equals(l[1]) && f[2].endsWith(l[2]) && f[3].equals(l[3])) {
                    l[4] = f[4];
                }
            }
        }
        java.util.Collections.sort(lines, (a, b) -> (a[0] + a[1]).compareTo(b[0] + b[1]));
        Reply r = Reply.ok();
        for (String[] l : lines) {
            r.row("1045", l[0], "1046", l[1], "1083", l[2], "1311", "人民币", "1080", l[3], "1077", l[4],
                    "1036", l[5], "1037", l[6], "1048", l[7], "1047", l[8], "1049", l[9],
                    "1076", "0.00", "1070", "0.00", "1067", "0.00", "1345", "0.00");
        }
        return Queries.page(r, m);
    }
}
