// Stand-in for the live service's room and user APIs that the live screens and a user's home page ask
// (LiveManager's signed JSON POSTs under NetworkConfig.LIVE_BASE_URL, {qid, dzhtoken, ...}), computed from the
// rooms of rooms.json, the users of account/users.json (their beans and real-name state), the gifts of
// files/gift_config_url.json and the live rooms' chat groups. Each reply is {"Err": 0, "Data": {"Code": 0,
// "Result": ..}}; a wrong signature gets Err 1:
//   im/v2/room/live/query {owner}     {"status": 1 and the room's "roomid" while the owner has a live room, else 0}
//   im/user/realname/check            true when the token's user is certified (已实名认证), else false
//   im/v2/room/coin/query             {"Gold": the token's user's beans less those spent on gifts}
//   im/v2/room/present/buy {roomid, presentid, count, toaccount}: the gift's price times count is taken from the
//                                     user's beans and given to the host; beans short of it: Code 1013 (the
//                                     screen offers recharging, whose payment stays unpaid); the gift is
//                                     told in the room's chat group (a custom message, userAction 6003,
//                                     that the room's members, giver and host too, show)
//   im/v2/room/coin/transfer {toaccount, coin, ...} 打赏: coin beans taken from the user and given to toaccount;
//                                     beans short of it: Code 1006
//   im/v2/room/pay/query {account, source, itemid}  {"status": 1 once the account paid that item (such as a paid
//                                     group's entry, source 51) by a transfer, else 0}
//   im/v2/room/present/count {owner}  {"total": the beans given to the owner, "url": the owner's givers' page}
//   im/v2/room/present/rank?owner=    (GET) that page: who gave the owner how many beans
//   im/v2/room/robot/list {roomid, size} {"total", "robots"}: the audience padded with the users who are not
//                                     in the room's chat group, at most size of them
// GET /coin_charge_url?token= and /coin_recharge_url: the recharge page: the user's beans and a link to pay;
// that link (/coin_charge_url/pay) answers that the payment was not made, and no beans are added.
// The beans spent and given are kept per user until reset().
package server.web.video;

import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.CommonUtils;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.LocalGroups;
import com.tencent.qcloud.timchat.model.CustomMessage;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;

public final class LiveServices implements WebServer.Handler {

    /** The beans each user spent on gifts. */
    private static final Map<String, Integer> SPENT = new ConcurrentHashMap<String, Integer>();
    /** The items paid by a transfer: user/source/itemid. */
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();
    /** The beans given to each host, by giver. */
    private static final Map<String, Map<String, Integer>> GIVEN = new ConcurrentHashMap<String, Map<String, Integer>>();

    /** The user's beans: those of users.json less those spent on gifts. */
    public static int beans(String name) throws Exception {
        JSONObject users = new JSONObject(WebServer.data("account/users.json"));
        return users.has(name) ? Integer.parseInt(users.getJSONObject(name).getString("beans")) - SPENT.getOrDefault(name, 0) : 0;
    }

    /** The beans given to the owner. */
    static int given(String owner) {
        return GIVEN.getOrDefault(owner, Collections.<String, Integer>emptyMap()).values().stream().mapToInt(Integer::intValue).sum();
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        if (request.path.startsWith("/coin_")) {
            return charge(request);
        }
        if (request.path.endsWith("/present/rank")) {
            StringBuilder page = new StringBuilder("<html><body><h3>本场贡献榜</h3>");
            for (Map.Entry<String, Integer> giver : GIVEN.getOrDefault(String.valueOf(request.param("owner")),
                    new ConcurrentHashMap<String, Integer>()).entrySet()) {
                page.append("<p>").append(giver.getKey()).append("：").append(giver.getValue()).append("金币</p>");
            }
            return page.append("</body></html>").toString();
        }
        JSONObject sent = new JSONObject(request.text());
        String signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        if (!signature.equals(request.header("Signature"))) {
            return new JSONObject().put("Err", 1).toString();
        }
        JSONArray rooms = new JSONArray(WebServer.data("video/rooms.json"));
        JSONObject users = new JSONObject(WebServer.data("account/users.json"));
        String user = SignIn.user(sent.optString("dzhtoken"));
        Object result;
        if (request.path.endsWith("/room/live/query")) {
            JSONObject live = new JSONObject().put("status", 0);
            for (int i = 0; i < rooms.length(); i++) {
                JSONObject room = rooms.getJSONObject(i);
                if (room.getBoolean("live") && room.getString("uid").equals(sent.optString("owner"))) {
                    live.put("status", 1).put("roomid", String.valueOf(room.getInt("vid")));
                }
            }
            result = live;
        } else if (request.path.endsWith("/present/count")) {
            int total = 0;
            for (int given : GIVEN.getOrDefault(sent.optString("owner"), new ConcurrentHashMap<String, Integer>()).values()) {
                total += given;
            }
            result = new JSONObject().put("total", total)
                    .put("url", request.root + "/live_base_url/im/v2/room/present/rank?owner=" + sent.optString("owner"));
        } else if (request.path.endsWith("/robot/list")) {
            List<TIMGroupMemberInfo> members = LocalGroups.get().members(sent.optString("roomid"), null);
            JSONArray robots = new JSONArray();
            for (Iterator<String> names = users.keys(); names.hasNext() && robots.length() < sent.optInt("size"); ) {
                String name = names.next();
                boolean in = false;
                for (TIMGroupMemberInfo member : members != null ? members : Collections.<TIMGroupMemberInfo>emptyList()) {
                    in |= name.equals(member.getUser());
                }
                if (!in) {
                    robots.put(name);
                }
            }
            result = new JSONObject().put("total", robots.length()).put("robots", robots);
        } else if (user == null || !users.has(user)) {
            return new JSONObject().put("Err", 1).toString();
        } else if (request.path.endsWith("/realname/check")) {
            result = "已实名认证".equals(users.getJSONObject(user).getString("certified"));
        } else if (request.path.endsWith("/coin/query")) {
            result = new JSONObject().put("Gold", beans(user));
        } else if (request.path.endsWith("/present/buy")) {
            JSONArray gifts = new JSONObject(WebServer.data("files/gift_config_url.json")).getJSONArray("liveData");
            int price = -1;
            String name = "";
            for (int i = 0; i < gifts.length(); i++) {
                if (String.valueOf(gifts.getJSONObject(i).getInt("id")).equals(sent.optString("presentid"))) {
                    price = gifts.getJSONObject(i).getInt("pCoin");
                    name = gifts.getJSONObject(i).getString("pName");
                }
            }
            int cost = price * Math.max(1, sent.optInt("count"));
            if (price < 0) {
                return reply(new JSONObject().put("Code", 1).put("Result", new JSONObject().put("Desc", "礼物不存在")));
            }
            synchronized (SPENT) {
                if (beans(user) < cost) {
                    return reply(new JSONObject().put("Code", 1013).put("Result", new JSONObject().put("Desc", "金币不足")));
                }
                SPENT.merge(user, cost, Integer::sum);
                GIVEN.computeIfAbsent(sent.optString("toaccount"), k -> new ConcurrentHashMap<String, Integer>()).merge(user, cost, Integer::sum);
            }
            JSONObject present = new JSONObject().put("toaccount", sent.optString("toaccount")).put("fromaccount", user)
                    .put("fromname", server.market.Accounts.nicknames().getOrDefault(user, user))
                    .put("fromicon", CommonUtils.getAvatar(user))
                    .put("presentid", sent.optString("presentid")).put("presentName", name)
                    .put("count", Math.max(1, sent.optInt("count"))).put("linkcount", sent.optInt("linkcount"))
                    .put("level", users.getJSONObject(user).optInt("grade"));
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(new JSONObject().put("userAction", CustomMessage.ACTION_TYPE_LIVE_PRESENT_PUSH)
                    .put("actionParam", new JSONObject().put("data", present).toString()).toString().getBytes(StandardCharsets.UTF_8));
            TIMMessage message = new TIMMessage();
            message.addElement(elem);
            TIMManager.getInstance().sendGroupMessage(sent.optString("roomid"), user, message);
            result = new JSONObject().put("Gold", beans(user)).put("Cost", cost);
        } else if (request.path.endsWith("/coin/transfer")) {
            int cost = (int) Math.round(Double.parseDouble(sent.optString("coin", "0")));
            synchronized (SPENT) {
                if (beans(user) < cost) {
                    return reply(new JSONObject().put("Code", 1006).put("Desc", "金币不足"));
                }
                SPENT.merge(user, cost, Integer::sum);
                GIVEN.computeIfAbsent(sent.optString("toaccount"), k -> new ConcurrentHashMap<String, Integer>()).merge(user, cost, Integer::sum);
                PAID.add(user + "/" + sent.optString("source") + "/" + sent.optString("itemid"));
            }
            result = new JSONObject().put("Gold", beans(user)).put("Cost", cost);
        } else if (request.path.endsWith("/pay/query")) {
            result = new JSONObject().put("status",
                    PAID.contains(sent.optString("account") + "/" + sent.optString("source") + "/" + sent.optString("itemid")) ? 1 : 0);
        } else {
            return null;
        }
        return reply(new JSONObject().put("Code", 0).put("Result", result));
    }

    private static String reply(JSONObject data) throws Exception {
        return new JSONObject().put("Err", 0).put("Data", data).toString();
    }

    /** The recharge page of the token's user; its payments are not made. */
    private static Object charge(WebServer.Request request) throws Exception {
        if (request.path.endsWith("/pay")) {
            return "<html><body><h3>金币充值</h3><p>支付未完成，金币未到账</p></body></html>";
        }
        String user = SignIn.user(request.param("token"));
        StringBuilder page = new StringBuilder("<html><body><h3>金币充值</h3>");
        if (user != null) {
            page.append("<p>当前金币：").append(beans(user)).append("</p>");
        }
        page.append("<p><a href=\"").append(request.root).append("/coin_charge_url/pay\">充值</a></p>");
        return page.append("</body></html>").toString();
    }

    @Override
    public void reset() {
        SPENT.clear();
        GIVEN.clear();
        PAID.clear();
    }
}
