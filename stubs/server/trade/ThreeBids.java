// Stand-in for the brokers' trade servers: new shares of the share transfer system (股转, 三板) and their
// bids. The day's issues come from threenewshares.csv (code, name, price cap 2422, floor 2423, most and
// fewest shares a bid takes 2323 and 6281, issue and closing days from today 2283 and 1023, the unit 1383, the
// transfer type 6293, the price 1116 fixed for a subscription, empty while bids set it) and are listed,
// or one by 1036, by 22076 (6292 "1" bidding 询价, "2" subscribing 申购). A bid or subscription (22082:
// 1026 111 or 112, 1021 9, 1019, 1036, 1041, 1040) is kept per account when the price lies between floor
// and cap and the shares between the fewest and the most in whole units; the day's ones, or those between
// two dates, are 22078. A market order of the system (22080: 1026 0 buy or 1 sell, 1213 the 委托方式) is
// placed at the last price and fills by TradeState's rule, as a limit order (12526) does.
package server.trade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import server.trade.TradeServer.Handler;
import server.trade.TradeServer.Session;
import server.trade.Wire.Message;
import server.trade.Wire.Reply;

final class ThreeBids {

    /** Each account's bids: contract number, date, time, code, name, business, price, shares, account. */
    private static final Map<TradeState.Account, List<String[]>> BIDS = new WeakHashMap<TradeState.Account, List<String[]>>();

    private ThreeBids() {
    }

    static void register(Map<String, Handler> handlers) {
        handlers.put("22076", ThreeBids::issues);
        handlers.put("22082", ThreeBids::bid);
        handlers.put("22078", ThreeBids::bids);
        handlers.put("22080", ThreeBids::marketOrder);
    }

    static Reply issues(Session s, Message m) {
        Reply r = Reply.ok();
        for (String[] row : HkMeetings.data("threenewshares.csv")) {
            if (m.get("1036").length() == 0 || m.get("1036").equals(row[0])) {
                r.row("1036", row[0], "1037", row[1], "1021", "9", "2422", row[2], "2423", row[3], "2323", row[4],
                        "6281", row[5], "2283", TradeState.day(Integer.parseInt(row[6])), "1023", TradeState.day(Integer.parseInt(row[7])), "1383", row[8], "6293", row[9], "1116", row[10]);
            }
        }
        return Queries.page(r, m);
    }

    static Reply bid(Session s, Message m) {
        String[] issue = null;
        for (String[] row : HkMeetings.data("threenewshares.csv")) {
            if (row[0].equals(m.get("1036"))) {
                issue = row;
            }
        }
        if (issue == null) {
            return Reply.error(-1, "今日没有代码为" + m.get("1036") + "的股转新股。");
        }
        String[] holder = s.account.holder("9");
        if (holder == null || !holder[1].equals(m.get("1019"))) {
            return Reply.error(-1, "没有股转系统的股东账号" + m.get("1019") + "。");
        }
        boolean subscribe = "112".equals(m.get("1026"));
        double price = Orders.number(m.get("1041"));
        double low = subscribe && issue[10].length() > 0 ? Orders.number(issue[10]) : Orders.number(issue[3]);
        double high = subscribe && issue[10].length() > 0 ? low : Orders.number(issue[2]);
        if (price < low - 1e-9 || price > high + 1e-9) {
            return Reply.error(-1, "价格须在" + TradeState.price(low) + "～" + TradeState.price(high) + "元之间。");
        }
        double qty = Orders.number(m.get("1040"));
        long unit = (long) Orders.number(issue[8]);
        if (qty < Orders.number(issue[5]) || qty > Orders.number(issue[4]) || qty != (long) qty || (long) qty % unit != 0) {
            return Reply.error(-1, "数量须为" + unit + "股的整数倍，且在" + issue[5] + "～" + issue[4] + "股之间。");
        }
        List<String[]> list = BIDS.get(s.account);
        if (list == null) {
            list = new ArrayList<String[]>();
            BIDS.put(s.account, list);
        }
        int no = 9001 + list.size();
        list.add(new String[] {"" + no, TradeState.today(), TradeState.now(), issue[0], issue[1],
                subscribe ? "申购" : "询价", TradeState.price(price), "" + (long) qty, holder[1]});
        Reply r = Reply.ok();
        r.row("1042", no);
        return r;
    }

    static Reply bids(Session s, Message m) {
        Reply r = Reply.ok();
        List<String[]> list = BIDS.get(s.account);
        for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
            String[] b = list.get(i);
            if (Queries.inRange(b[1], m.get("1022"), m.get("1023"))) {
                r.row("1042", b[0], "1038", b[1], "1039", b[2], "1036", b[3], "1037", b[4], "1027", b[5],
                        "1041", b[6], "1040", b[7], "1021", "9", "1019", b[8], "1043", "已报");
            }
        }
        return Queries.page(r, m);
    }

    static Reply marketOrder(Session s, Message m) {
        TradeState.Quote q = TradeServer.state().quote(m.get("1036"));
        if (q == null || !"9".equals(q.market)) {
            return Reply.error(-1, "股转系统中没有证券" + m.get("1036") + "。");
        }
        return Orders.placed(TradeServer.state().order(s.account, "three", ThreeTrade.sells(m.get("1026")) ? 1 : 0,
                m.get("1021"), q.code, q.last, (long) Orders.number(m.get("1040"))));
    }
}
