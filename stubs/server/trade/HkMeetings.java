// Stand-in for the brokers' trade servers: Hong Kong connect (港股通) meetings and corporate actions. The
// motions of the listed companies' meetings come from hkmeetings.csv (code, announcement 6021, motion 6020,
// the motion, the meeting's date); the votes (12674: 6017 for, 6018 against, 6019 abstaining, together no
// more than the shares held) are kept per account, a new vote on a motion taking the old one's place; the
// motions with the account's votes (12814, narrowed by 1036) and the shares that may vote (12990: 1462).
// Corporate actions come from hkactions.csv (code, action code 6034, business 1738, its name); a
// declaration (12772: 6035 0 declare 6036 shares, no more than held and not yet declared, 1 withdraw, 2 ask
// what is declared) is kept per account.
package server.trade;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import server.Servers;
import server.trade.TradeServer.Handler;
import server.trade.TradeServer.Session;
import server.trade.Wire.Message;
import server.trade.Wire.Reply;

final class HkMeetings {

    /** Each account's votes (code, announcement, motion, for, against, abstaining) and declarations (code, action, business, shares). */
    private static final Map<TradeState.Account, List<String[]>> VOTES = new WeakHashMap<TradeState.Account, List<String[]>>();
    private static final Map<TradeState.Account, List<String[]>> DECLARED = new WeakHashMap<TradeState.Account, List<String[]>>();

    private HkMeetings() {
    }

    static void register(Map<String, Handler> handlers) {
        handlers.put("12814", HkMeetings::motions);
        handlers.put("12674", HkMeetings::vote);
        handlers.put("12990", HkMeetings::votable);
        handlers.put("12772", HkMeetings::declare);
    }

    static List<String[]> data(String name) {
        try {
            return TradeState.csv(new File(new File(Servers.DIR, "trade"), name));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<String[]> kept(Map<TradeState.Account, List<String[]>> map, TradeState.Account a) {
        List<String[]> list = map.get(a);
        if (list == null) {
            list = new ArrayList<String[]>();
            map.put(a, list);
        }
        return list;
    }

    /** The shares of the code held and not held for sells. */
    static long held(TradeState.Account a, String code) {
        TradeState.Position p = a.position(code, false);
        return p == null ? 0 : p.qty - p.frozen;
    }

    private static String[] voted(TradeState.Account a, String[] motion) {
        for (String[] v : kept(VOTES, a)) {
            if (v[0].equals(motion[0]) && v[1].equals(motion[1]) && v[2].equals(motion[2])) {
                return v;
            }
        }
        return null;
    }

    private static String[] motion(Message m, String motionField) {
        for (String[] row : data("hkmeetings.csv")) {
            if (row[0].equals(m.get("1036")) && row[1].equals(m.get("6021")) && row[2].equals(m.get(motionField))) {
                return row;
            }
        }
        return null;
    }

    static Reply motions(Session s, Message m) {
        Reply r = Reply.ok();
        for (String[] row : data("hkmeetings.csv")) {
            if (m.get("1036").length() > 0 && !m.get("1036").equals(row[0])) {
                continue;
            }
            TradeState.Quote q = TradeServer.state().quote(row[0]);
            String[] v = voted(s.account, row);
            r.row("1036", row[0], "1037", q == null ? row[0] : q.name, "6021", row[1], "6020", row[2], "1083", row[3],
                    "1038", row[4], "6017", v == null ? "" : v[3], "6018", v == null ? "" : v[4],
                    "6019", v == null ? "" : v[5], "1972", r.rows.size());
        }
        return Queries.page(r, m);
    }

    static Reply vote(Session s, Message m) {
        String[] motion = motion(m, "6020");
        if (motion == null) {
            return Reply.error(-1, "证券" + m.get("1036") + "没有公告编号" + m.get("6021") + "、议案编号" + m.get("6020") + "的议案。");
        }
        long[] n = new long[3];
        String[] keys = {"6017", "6018", "6019"};
        for (int i = 0; i < 3; i++) {
            try {
                n[i] = Long.parseLong(m.get(keys[i]));
            } catch (NumberFormatException e) {
                n[i] = -1;
            }
            if (n[i] < 0) {
                return Reply.error(-1, "投票数量须为不小于零的整数。");
            }
        }
        long held = held(s.account, motion[0]);
        if (n[0] + n[1] + n[2] == 0 || n[0] + n[1] + n[2] > held) {
            return Reply.error(-1, "赞成、反对、弃权数量合计须大于零，且不超过持有的" + held + "股。");
        }
        String[] old = voted(s.account, motion);
        kept(VOTES, s.account).remove(old);
        kept(VOTES, s.account).add(new String[] {motion[0], motion[1], motion[2], "" + n[0], "" + n[1], "" + n[2]});
        Reply r = Reply.ok();
        r.row("1208", "投票已受理：议案" + motion[2] + "（" + motion[3] + "）赞成" + n[0] + "股，反对" + n[1] + "股，弃权" + n[2] + "股。");
        return r;
    }

    static Reply votable(Session s, Message m) {
        Reply r = Reply.ok();
        r.row("1036", m.get("1036"), "1462", motion(m, "6076") == null ? 0 : held(s.account, m.get("1036")));
        return r;
    }

    static Reply declare(Session s, Message m) {
        String[] action = null;
        for (String[] row : data("hkactions.csv")) {
            if (row[0].equals(m.get("1036")) && row[1].equals(m.get("6034")) && row[2].equals(m.get("1738"))) {
                action = row;
            }
        }
        if (action == null) {
            return Reply.error(-1, "证券" + m.get("1036") + "没有代码为" + m.get("6034") + "的" + m.get("1738") + "公司行为。");
        }
        List<String[]> list = kept(DECLARED, s.account);
        String[] mine = null;
        for (String[] d : list) {
            if (d[0].equals(action[0]) && d[1].equals(action[1])) {
                mine = d;
            }
        }
        Reply r = Reply.ok();
        String type = m.get("6035");
        if ("2".equals(type)) {
            r.row("1208", action[3] + "（" + action[1] + "）已申报" + (mine == null ? "0" : mine[3]) + "股。");
        } else if ("1".equals(type)) {
            if (mine == null) {
                return Reply.error(-1, action[3] + "（" + action[1] + "）没有可撤销的申报。");
            }
            list.remove(mine);
            r.row("1208", action[3] + "（" + action[1] + "）的" + mine[3] + "股申报已撤销。");
        } else {
            long qty = (long) Orders.number(m.get("6036"));
            long free = held(s.account, action[0]) - (mine == null ? 0 : Long.parseLong(mine[3]));
            if (qty <= 0 || qty != Orders.number(m.get("6036")) || qty > free) {
                return Reply.error(-1, "申报数量须为大于零的整数，且不超过可申报的" + free + "股。");
            }
            list.remove(mine);
            list.add(new String[] {action[0], action[1], action[2], "" + (qty + (mine == null ? 0 : Long.parseLong(mine[3])))});
            r.row("1208", action[3] + "（" + action[1] + "）申报" + qty + "股已受理。");
        }
        return r;
    }
}
