// Stand-in for the IM server's per-user settings (NetworkConfig.imServerUrl + "/im/..."): what a user keeps under a
// key, kept here per user (the user of the request's dzhtoken) until the server is reset. Signed JSON POSTs (a
// Signature that is not SHA-1(key + MD5(body) + qid + Date) is refused, Err 1), answered
// {"Err":0,"Data":{"Code":..,"Desc":..,"Result":..}}:
//   user/info/set {key, value}     keeps the value under the key (置顶聊天 keeps its pinned chats under "topteam")
//   v2/user/location/set {location}  keeps the chosen city (text {province, city, district}) under "location"
//   user/info/get {key}            Result: what the user keeps under the key, "" when nothing
// A request of no signed-in user, or whose key or location is missing or empty, is refused: Code "1".
package server.web.chat;

import com.android.dazhihui.util.CheckSumBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;

final class UserInfo implements WebServer.Handler {

    /** Each user's values, by user, then key. */
    private static final Map<String, Map<String, String>> KEPT = new ConcurrentHashMap<String, Map<String, String>>();

    /** Adds the routes of the methods. */
    static void add() {
        UserInfo info = new UserInfo();
        for (String path : new String[] {"user/info/set", "user/info/get", "v2/user/location/set"}) {
            WebServer.route("/im_server_url/im/" + path, info);
        }
    }

    @Override
    public void reset() {
        KEPT.clear();
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject sent = new JSONObject(request.text().isEmpty() ? "{}" : request.text());
        String signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY_DEF, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        JSONObject data = new JSONObject().put("Code", "0").put("Desc", "");
        if (!signature.equals(request.header("Signature"))) {
            return new JSONObject().put("Err", 1).put("Data", data.put("Code", "401").put("Desc", "签名错误")).toString();
        }
        String method = request.path.substring(request.path.indexOf("/im/") + 4);
        boolean location = method.endsWith("location/set");
        String key = location ? "location" : sent.optString("key");
        String user = SignIn.user(sent.optString("dzhtoken"));
        Map<String, String> kept = KEPT.computeIfAbsent(String.valueOf(user), u -> new ConcurrentHashMap<String, String>());
        if (user == null || key.isEmpty() || location && sent.optString("location").isEmpty()) {
            data.put("Code", "1").put("Desc", "参数错误");
        } else if (method.equals("user/info/get")) {
            data.put("Result", kept.containsKey(key) ? kept.get(key) : "");
        } else {
            kept.put(key, sent.optString(location ? "location" : "value"));
        }
        return new JSONObject().put("Err", 0).put("Data", data).toString();
    }
}
