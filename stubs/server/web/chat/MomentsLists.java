// Stand-in for the friends circle's visibility lists, kept per user (the user of the token,
// server.market.SignIn) in memory: whom the user does not let see his posts ("not allow follow") and whose
// posts he does not see ("not follow"), as a friend's settings set them:
//   GET  /moments_not_allow_follow_list_url/<token> and /moments_not_follow_list_url/<token>  the list,
//        {"resCode":"000000","resData":[{"userId":..}]}
//   POST /moments_not_allow_follow_set_url, /moments_not_follow_set_url and their _cancel_url
//        {"appId","reqData":{"token","targetUserId"}}  puts the target on the list or takes him off
// A token that no sign-in gave is refused (resCode 100001).
package server.web.chat;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;

final class MomentsLists implements WebServer.Handler {

    /** The lists by their name ("not_allow_follow", "not_follow") and user. */
    private final Map<String, Set<String>> lists = new ConcurrentHashMap<String, Set<String>>();

    /** Adds the routes of the lists. */
    static void add() {
        WebServer.route("/moments_not_", new MomentsLists());
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String list = request.path.startsWith("/moments_not_allow_follow_") ? "not_allow_follow" : "not_follow";
        boolean get = request.path.contains("_list_url/");
        JSONObject sent = get ? new JSONObject() : new JSONObject(request.text()).optJSONObject("reqData");
        String user = SignIn.user(get ? request.path.substring(request.path.lastIndexOf('/') + 1)
                : sent == null ? null : sent.optString("token"));
        if (user == null) {
            return new JSONObject().put("resCode", "100001").put("resMsg", "请重新登录").toString();
        }
        Set<String> targets = lists.computeIfAbsent(list + "/" + user, key -> new LinkedHashSet<String>());
        synchronized (targets) {
            if (get) {
                JSONArray data = new JSONArray();
                for (String target : targets) {
                    data.put(new JSONObject().put("userId", target));
                }
                return new JSONObject().put("resCode", "000000").put("resMsg", "").put("resData", data).toString();
            } else if (request.path.contains("_set_url")) {
                targets.add(sent.optString("targetUserId"));
            } else if (request.path.contains("_cancel_url")) {
                targets.remove(sent.optString("targetUserId"));
            } else {
                return null;
            }
        }
        return new JSONObject().put("resCode", "000000").put("resMsg", "").toString();
    }

    @Override
    public void reset() {
        lists.clear();
    }
}
