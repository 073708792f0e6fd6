// Stand-in for the chat's prop-card service (PropertyCardManger, at NetworkConfig.baseUrl) and the props page,
// computed from props.json: "held", the cards each user holds (kept per user from there until reset; a used card
// goes, a presented one goes to the other user), and "shop", the props on sale with their prices (yuan), named
// by the card config files/wap/data/mobileconfig/im/items.json. Each POST is JSON {qid, ..} with the header token,
// signed with the card manager's key (a wrong signature gets 100005, a token that no sign-in gave 100001):
//   POST /base_url/im/card/list {ac}                        the cards of ac (or the token's user): {"code":"000000","data":[card..]}
//   POST /base_url/im/card/cardUsed {propList|propId, sceneId, groupId, targetAct}  uses each card the user holds
//   POST /base_url/im/card/present {propList|propId, targetAct}  hands each card the user holds to the user named
//        both answer {"code":"000000","data":{"propList":[{propId, prodId, errCode}]}}, errCode 000000 for a card
//        used or handed on, 200003 for one not held, 200005 for one expired, 200006 for a free card (5013)
//        presented, 200009 for a present to nobody known
//   GET  /props_page_url, /prop_page_url                    the props page: the shop's props with their prices
// Cards are bought, and payments are not rebuilt: nothing here sells one.
package server.web.chat;

import com.android.dazhihui.util.CheckSumBuilder;
import com.tencent.im.helper.PropertyCardManger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.Accounts;
import server.market.SignIn;
import server.web.WebServer;

final class PropCards implements WebServer.Handler {

    private final Map<String, List<JSONObject>> held = new HashMap<String, List<JSONObject>>();
    private boolean given;

    static void add() {
        PropCards cards = new PropCards();
        WebServer.route("/base_url/im/card/", cards);
        WebServer.route("/props_page_url", cards);
        WebServer.route("/prop_page_url", cards);
    }

    @Override
    public synchronized void reset() {
        held.clear();
        given = false;
    }

    private List<JSONObject> cards(String user) throws Exception {
        if (!given) {
            given = true;
            JSONObject data = new JSONObject(WebServer.data("chat/props.json")).getJSONObject("held");
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String name = it.next();
                List<JSONObject> list = new ArrayList<JSONObject>();
                JSONArray kinds = data.getJSONArray(name);
                for (int i = 0; i < kinds.length(); i++) {
                    JSONObject kind = kinds.getJSONObject(i);
                    for (int n = 0; n < kind.getInt("count"); n++) {
                        list.add(new JSONObject().put("prodid", kind.getInt("prodid")).put("propid", name + "-" + kind.getInt("prodid") + "-" + n)
                                .put("status", 0).put("num", kind.optInt("num")).put("exptime", kind.getString("exptime")));
                    }
                }
                held.put(name, list);
            }
        }
        if (!held.containsKey(user)) {
            held.put(user, new ArrayList<JSONObject>());
        }
        return held.get(user);
    }

    private static String name(int prodid) throws Exception {
        JSONArray items = new JSONObject(WebServer.data("files/wap/data/mobileconfig/im/items.json")).getJSONArray("data");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt("id") == prodid) {
                return items.getJSONObject(i).getString("pName");
            }
        }
        return String.valueOf(prodid);
    }

    @Override
    public synchronized Object answer(WebServer.Request request) throws Exception {
        if (request.path.endsWith("_page_url")) {
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>道具</title></head><body><h3>道具</h3><ul>");
            JSONArray shop = new JSONObject(WebServer.data("chat/props.json")).getJSONArray("shop");
            for (int i = 0; i < shop.length(); i++) {
                page.append("<li>").append(name(shop.getJSONObject(i).getInt("prodid"))).append(" ")
                        .append(shop.getJSONObject(i).getInt("price")).append("元</li>");
            }
            return page.append("</ul></body></html>").toString();
        }
        JSONObject sent = new JSONObject(request.text());
        String signature = CheckSumBuilder.getSignature(PropertyCardManger.CARD_KEY, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        if (!signature.equals(request.header("Signature"))) {
            return new JSONObject().put("code", "100005").put("msg", "签名错误").toString();
        }
        String user = SignIn.user(request.header("token"));
        if (user == null) {
            return new JSONObject().put("code", "100001").put("msg", "请重新登录").toString();
        }
        List<JSONObject> mine = cards(user);
        if (request.path.endsWith("/list")) {
            JSONArray data = new JSONArray();
            for (JSONObject card : cards(sent.optString("ac", user))) {
                data.put(new JSONObject(card.toString()).put("propname", name(card.getInt("prodid"))));
            }
            return new JSONObject().put("code", "000000").put("msg", "").put("data", data).toString();
        }
        boolean present = request.path.endsWith("/present");
        JSONArray asked = sent.has("propList") ? sent.getJSONArray("propList")
                : new JSONArray().put(new JSONObject().put("propId", sent.optString("propId")).put("prodId", sent.optInt("prodId")));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONArray done = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            JSONObject card = null;
            for (JSONObject c : mine) {
                card = c.getString("propid").equals(asked.getJSONObject(i).optString("propId")) ? c : card;
            }
            String err = card == null ? "200003" : card.getString("exptime").compareTo(now) < 0 ? "200005"
                    : present && card.getInt("prodid") == 5013 ? "200006"
                    : present && !Accounts.nicknames().containsKey(sent.optString("targetAct")) ? "200009" : "000000";
            if (err.equals("000000")) {
                mine.remove(card);
                if (present) {
                    cards(sent.getString("targetAct")).add(card);
                }
            }
            done.put(new JSONObject(asked.getJSONObject(i).toString()).put("errCode", err));
        }
        return new JSONObject().put("code", "000000").put("msg", "")
                .put("data", new JSONObject().put("qid", sent.optString("qid")).put("propList", done)).toString();
    }
}
