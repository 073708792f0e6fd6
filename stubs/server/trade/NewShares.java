// Stand-in for the brokers' trade servers: new shares (IPO). The day's new shares from newshares.csv
// (12924), the account's subscription quota per market (12556: 1021 3 Shanghai, 2 Shenzhen; 1060 the
// quota), and the subscription (18400: one record per share, 1021, 1019, 1036, 1041, 1040), which is
// kept and answered per record (6146 "1" accepted or "0" refused, 6147 the reason). A subscription gets
// one allotment number per 500 shares, from its contract number (配号, 11148); it wins one lot of 500
// when its contract number is even (中签, 12024). The credit account's numbers (12558, 12938, 18402, 12522)
// are answered the same way. 中签查询 (18416, 18418) follows each subscription from its allotment to its lot.
package server.trade;

import java.util.Map;

import server.trade.TradeServer.Handler;
import server.trade.TradeServer.Session;
import server.trade.Wire.Message;
import server.trade.Wire.Reply;

final class NewShares {

    private NewShares() {
    }

    static void register(Map<String, Handler> handlers) {
        handlers.put("12924", NewShares::list);
        handlers.put("12938", NewShares::list);
        handlers.put("12556", NewShares::quota);
        handlers.put("12558", NewShares::quota);
        handlers.put("18400", NewShares::subscribe);
        handlers.put("18402", NewShares::subscribe);
        handlers.put("11148", NewShares::allotments);
        handlers.put("12024", NewShares::wins);
        handlers.put("12522", NewShares::wins);
        handlers.put("18416", NewShares::progress);
        handlers.put("18418", NewShares::progress);
    }

    static long quotaOf(TradeState.Account a, String market) {
        Long q = a.quota.get(market);
        return q == null ? 0 : q;
    }

    static Reply list(Session s, Message m) {
        Reply r = Reply.ok();
        for (TradeState.NewShare n : TradeServer.state().newShares) {
            r.row("1036", n.code, "1037", n.name, "1021", n.market, "1116", TradeState.price(n.price),
                    "1041", TradeState.price(n.price), "2323", n.max, "6138", quotaOf(s.account, n.market));
        }
        return Queries.page(r, m);
    }

    static Reply quota(Session s, Message m) {
        Reply r = Reply.ok();
        for (Map.Entry<String, Long> e : s.account.quota.entrySet()) {
            r.row("1021", e.getKey(), "1060", e.getValue(), "6288", "0");
        }
        return r;
    }

    static Reply subscribe(Session s, Message m) {
        TradeState st = TradeServer.state();
        Reply r = Reply.ok();
        for (Map<String, String> rec : m.rows) {
            TradeState.NewShare n = null;
            for (TradeState.NewShare each : st.newShares) {
                if (each.code.equals(rec.get("1036"))) {
                    n = each;
                }
            }
            long qty = (long) Orders.number(rec.get("1040"));
            String refused = null;
            if (n == null) {
                refused = "今日没有代码为" + rec.get("1036") + "的新股。";
            } else if (qty <= 0 || qty % 500 != 0) {
                refused = "申购数量须为500股的整数倍。";
            } else if (qty > Math.min(n.max, quotaOf(s.account, n.market))) {
                refused = "超过申购上限" + Math.min(n.max, quotaOf(s.account, n.market)) + "股。";
            } else if (s.account.holder(n.market) == null) {
                refused = "没有该市场的股东账号。";
            } else {
                for (TradeState.Order o : s.account.orders) {
                    if ("newshare".equals(o.kind) && o.code.equals(n.code)) {
                        refused = "该新股已申购，不能重复申购。";
                    }
                }
            }
            if (refused != null) {
                r.row("1036", rec.get("1036"), "6146", "0", "6147", refused);
                continue;
            }
            TradeState.Order o = st.subscribe(s.account, n.code, n.name, n.market, n.price, qty);
            r.row("1036", n.code, "1042", o.no, "6146", "1", "6147", "申购已受理。");
        }
        return r;
    }

    static Reply allotments(Session s, Message m) {
        Reply r = Reply.ok();
        for (TradeState.Order o : s.account.orders) {
            if ("newshare".equals(o.kind)) {
                r.row("1037", o.name, "1036", o.code, "1057", (long) o.no * 1000 + 1, "1058", o.qty / 500,
                        "1056", o.date, "1042", o.no);
            }
        }
        return Queries.page(r, m);
    }

    static Reply wins(Session s, Message m) {
        Reply r = Reply.ok();
        for (TradeState.Order o : s.account.orders) {
            if ("newshare".equals(o.kind) && o.no % 2 == 0) {
                r.row("1037", o.name, "1036", o.code, "1041", TradeState.price(o.price), "1047", 500,
                        "1038", o.date);
            }
        }
        return Queries.page(r, m);
    }

    /**
     * Each subscription's course for 中签查询 (18416, the credit account's 18418): the subscription
     * (1285 date, 1116 price, 1047 shares), its allotment numbers (1056, 1057, 1058) and its lot (1279,
     * 1060 the shares won, 6134 what they cost), at step 2 (6196), as the allotment and the draw follow at once.
     */
    static Reply progress(Session s, Message m) {
        Reply r = Reply.ok();
        for (TradeState.Order o : s.account.orders) {
            if ("newshare".equals(o.kind)) {
                long won = o.no % 2 == 0 ? 500 : 0;
                r.row("1036", o.code, "1037", o.name, "1285", o.date, "1116", TradeState.price(o.price), "1047", o.qty,
                        "1056", o.date, "1057", (long) o.no * 1000 + 1, "1058", o.qty / 500, "1279", o.date,
                        "1060", won, "6134", TradeState.money(won * o.price), "1078", TradeState.money(s.account.cash),
                        "6196", "2", "6197", "1");
            }
        }
        return r;
    }
}
