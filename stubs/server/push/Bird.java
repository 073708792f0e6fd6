// Stand-in for the expert-chat service that the push server forwards to (/proxy/forward?path=/birdfaq/qaservice
// &data=<request JSON>&qid=PROXY...), which BirdApi asks through DzhMarketCloudPushManager: the experts, the
// users' running chat services, their question counts and the conversations of bird.json, and the messages
// sent since, kept in memory. Answered as {"RepDataProxyResponse": [{"Data": "{FuncId, Err, Data}"}]}:
//   5005  the asker's running service: its expert and its end (the service's minutes from the server's start);
//   6006  the questions the asker has left;
//   1003  a page of the conversation of fromuser and touser, newest first: the newer ones after startmid
//         (action 1), or the older ones before it (action 0), with the expert's state, picture and the time left;
//   1004  a message from fromuser to each of tousers (its msgtype: 2 a voice clip's address, voicelt its seconds),
//         kept with a new id; the ids by receiver;
//   2005  a gift of the gift panel (SendGift: presentid, the type of a bird.gift item) from fromaccount to
//         toaccount: its price taken from the giver's gold (bird.json's "gold" less the gifts given), kept in
//         their conversation as a gift message (msgtype 3, the gift's picture as content); the gold left,
//         or Err 1 when the gold is short or the gift unknown;
//   4008  userid subscribing to the expert account (type "add") or unsubscribing (type "del"), kept per user,
//         which 1003 tells as the expert's issub.
// Any other function is answered with Err 1. The chat's configs (the help sheet's questions bird.question and the
// gift panel's gifts bird.gift) are the "config" items of bird.json, given by config(key). $ROOT in the data is the
// web server's root, which serves each gift's picture.
package server.push;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Bird {

    private static JSONObject data;
    private static long started;
    private static final List<JSONObject> MESSAGES = new ArrayList<JSONObject>();
    private static final Map<String, Integer> SPENT = new HashMap<String, Integer>();
    private static final Map<String, Set<String>> SUBSCRIBED = new HashMap<String, Set<String>>();

    private Bird() {
    }

    /** The service's state from its data again, as at the server's start. */
    public static synchronized void reset() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(new File(server.Servers.DIR + "/push/bird.json").toPath()),
                StandardCharsets.UTF_8).replace("$ROOT", com.android.dazhihui.network.NetworkConfig.SERVER_ROOT));
        started = System.currentTimeMillis();
        MESSAGES.clear();
        SPENT.clear();
        SUBSCRIBED.clear();
        JSONArray stored = data.getJSONArray("messages");
        for (int i = 0; i < stored.length(); i++) {
            JSONObject m = stored.getJSONObject(i);
            add(m.getString("from"), m.getString("to"), m.getString("text"), started - m.getLong("minutesAgo") * 60000);
        }
    }

    private static JSONObject add(String from, String to, String text, long time) throws Exception {
        JSONObject m = new JSONObject().put("mid", "m" + (MESSAGES.size() + 1)).put("fromuser", from).put("touser", to)
                .put("msgt", String.valueOf(time / 1000)).put("msgtype", "1").put("chattype", 1).put("readstate", "0")
                .put("msg", new JSONObject().put("content", text));
        MESSAGES.add(m);
        return m;
    }

    /** The reply's Data for the request JSON of a frame. */
    static synchronized JSONObject answer(String request) throws Exception {
        if (data == null) {
            reset();
        }
        JSONObject req = new JSONObject(request);
        String func = req.optString("funcid");
        JSONObject para = req.optJSONObject("para") == null ? new JSONObject() : req.getJSONObject("para");
        JSONObject result = new JSONObject();
        int err = 0;
        if (func.equals("5005")) {
            JSONObject service = service(para.optString("fromuser"));
            if (service != null) {
                result.put("fromuser", service.getString("user")).put("touser", service.getString("expert")).put("endtime", end(service));
            }
        } else if (func.equals("6006")) {
            result.put("account", para.optString("account")).put("times", data.getJSONObject("questions").optInt(para.optString("account")));
        } else if (func.equals("1003")) {
            JSONObject ask = para.getJSONArray("items").getJSONObject(0);
            result = page(ask.optString("fromuser"), ask.optString("touser"), ask.optString("startmid", null), ask.optInt("action"),
                    Math.max(1, ask.optInt("pagesize")));
        } else if (func.equals("1004")) {
            JSONArray mids = new JSONArray();
            JSONArray to = para.getJSONArray("tousers");
            for (int i = 0; i < to.length(); i++) {
                JSONObject m = add(para.getString("fromuser"), to.getString(i), para.optString("msg"), System.currentTimeMillis())
                        .put("msgtype", para.optString("msgtype", "1")).put("voicelt", para.optInt("voicelt"));
                mids.put(new JSONObject().put(to.getString(i), m.getString("mid")));
            }
            result.put("mids", mids).put("times", data.getJSONObject("questions").optInt(para.getString("fromuser")));
        } else if (func.equals("2005")) {
            String from = para.optString("fromaccount");
            JSONObject gift = null;
            JSONArray gifts = data.getJSONObject("config").getJSONObject("bird.gift").getJSONArray("items");
            for (int i = 0; i < gifts.length(); i++) {
                if (gifts.getJSONObject(i).getInt("type") == para.optInt("presentid")) {
                    gift = gifts.getJSONObject(i);
                }
            }
            int left = data.getJSONObject("gold").optInt(from) - SPENT.getOrDefault(from, 0);
            if (gift == null || gift.getInt("count") > left || para.optString("toaccount").isEmpty()) {
                err = 1;
                result.put("Desc", gift == null ? "没有这个礼物" : "金币不足");
            } else {
                SPENT.merge(from, gift.getInt("count"), Integer::sum);
                add(from, para.getString("toaccount"), gift.getString("content"), System.currentTimeMillis()).put("msgtype", "3");
                result.put("gold", left - gift.getInt("count")).put("points", 0);
            }
        } else if (func.equals("4008") && !para.optString("userid").isEmpty()) {
            Set<String> experts = SUBSCRIBED.computeIfAbsent(para.getString("userid"), k -> new HashSet<String>());
            if ("add".equals(para.optString("type"))) {
                experts.add(para.optString("account"));
            } else {
                experts.remove(para.optString("account"));
            }
        } else {
            err = 1;
        }
        String reply = new JSONObject().put("FuncId", func).put("Err", err).put("Data", result).toString();
        return new JSONObject().put("RepDataProxyResponse", new JSONArray().put(new JSONObject().put("Data", reply)));
    }

    /** The config of the key in bird.json's "config", or null when it has none. */
    static synchronized JSONObject config(String key) throws Exception {
        if (data == null) {
            reset();
        }
        return key == null ? null : data.getJSONObject("config").optJSONObject(key);
    }

    private static JSONObject service(String user) throws Exception {
        JSONArray services = data.getJSONArray("services");
        for (int i = 0; i < services.length(); i++) {
            if (services.getJSONObject(i).getString("user").equals(user)) {
                return services.getJSONObject(i);
            }
        }
        return null;
    }

    private static long end(JSONObject service) throws Exception {
        return started + service.getLong("minutes") * 60000;
    }

    private static JSONObject page(String user, String expert, String startmid, int action, int size) throws Exception {
        List<JSONObject> talk = new ArrayList<JSONObject>();
        for (JSONObject m : MESSAGES) {
            if ((m.getString("fromuser").equals(user) && m.getString("touser").equals(expert))
                    || (m.getString("fromuser").equals(expert) && m.getString("touser").equals(user))) {
                talk.add(m);
            }
        }
        int at = -1;
        for (int i = 0; startmid != null && i < talk.size(); i++) {
            if (talk.get(i).getString("mid").equals(startmid)) {
                at = i;
            }
        }
        // newest first: the newer ones after startmid, or the page before it
        JSONArray items = new JSONArray();
        int from = action == 0 ? (at < 0 ? talk.size() : at) - 1 : talk.size() - 1;
        int stop = action == 0 ? -1 : at;
        for (int i = from; i > stop && items.length() < size; i--) {
            items.put(talk.get(i));
        }
        JSONObject touser = new JSONObject().put("usericcid", expert).put("sessionid", "s_" + user + "_" + expert)
                .put("issub", SUBSCRIBED.containsKey(user) && SUBSCRIBED.get(user).contains(expert));
        JSONArray experts = data.getJSONArray("experts");
        for (int i = 0; i < experts.length(); i++) {
            if (experts.getJSONObject(i).getString("id").equals(expert)) {
                touser.put("username", experts.getJSONObject(i).getString("name")).put("useronline", experts.getJSONObject(i).getString("online"))
                        .put("userpic", experts.getJSONObject(i).getString("pic"));
            }
        }
        JSONObject service = service(user);
        if (service != null && service.getString("expert").equals(expert)) {
            touser.put("chatttl", Math.max(0, (end(service) - System.currentTimeMillis()) / 1000));
        }
        return new JSONObject().put("action", String.valueOf(action)).put("pagesize", size).put("touser", touser).put("items", items);
    }
}
