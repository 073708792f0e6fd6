// Stand-in for the services that mark a post or an article for a user, kept per user until reset:
//   POST /favorite_add_url {userid, resourceType, resourceId}   keeps the favourite, resData.id its id
//   POST /favorite_cancel_url {userid, ids:[]}                   drops those favourites
//   POST /favorite_check_url {userid, resourceType, resourceIds:[]}  resData.data: the asked resources
//        that the user keeps, each {resourceId, id}; each answer {"resStatus":"0","resData":{..}}
//   GET  /user_service_host/users/interest/detail?docid=&token=  result: the user's mark of the article
//        ("好看", "不感兴趣", or "" when none); a POST {docid, token, reason} sets it and answers
//        result {user, reason}
package server.web.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;

final class PostMarks implements WebServer.Handler {

    /** Each user's favourites: the favourite's id to its type and resource. */
    private static final Map<String, Map<String, String>> FAVOURITES = new ConcurrentHashMap<String, Map<String, String>>();
    /** Each user's marks of articles: the article's id to its mark. */
    private static final Map<String, Map<String, String>> INTERESTS = new ConcurrentHashMap<String, Map<String, String>>();
    private static int made;

    static void add() {
        PostMarks marks = new PostMarks();
        WebServer.route("/favorite_add_url", marks);
        WebServer.route("/favorite_cancel_url", marks);
        WebServer.route("/favorite_check_url", marks);
        WebServer.route("/user_service_host/users/interest/detail", marks);
    }

    @Override
    public void reset() {
        FAVOURITES.clear();
        INTERESTS.clear();
        made = 0;
    }

    @Override
    public synchronized Object answer(WebServer.Request request) throws Exception {
        if (request.path.startsWith("/user_service_host/")) {
            boolean set = request.param("docid") == null;
            JSONObject sent = set ? new JSONObject(request.text()) : new JSONObject()
                    .put("docid", request.param("docid")).put("token", request.param("token"));
            String user = String.valueOf(SignIn.user(sent.optString("token")));
            Map<String, String> marks = INTERESTS.computeIfAbsent(user, k -> new ConcurrentHashMap<String, String>());
            if (set) {
                marks.put(sent.optString("docid"), sent.optString("reason"));
                return new JSONObject().put("result", new JSONObject().put("user", user).put("reason", sent.optString("reason")))
                        .put("error", "").toString();
            }
            return new JSONObject().put("result", marks.getOrDefault(sent.optString("docid"), "")).put("error", "").toString();
        }
        JSONObject sent = new JSONObject(request.text());
        Map<String, String> kept = FAVOURITES.computeIfAbsent(sent.optString("userid"), k -> new ConcurrentHashMap<String, String>());
        JSONObject data = new JSONObject();
        if (request.path.startsWith("/favorite_add_url")) {
            String id = String.valueOf(++made);
            kept.put(id, sent.optInt("resourceType") + "/" + sent.optString("resourceId"));
            data.put("id", id);
        } else if (request.path.startsWith("/favorite_cancel_url")) {
            JSONArray ids = sent.optJSONArray("ids");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                kept.remove(ids.getString(i));
            }
        } else {
            JSONArray asked = sent.optJSONArray("resourceIds");
            JSONArray found = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                for (Map.Entry<String, String> e : kept.entrySet()) {
                    if (e.getValue().equals(sent.optInt("resourceType") + "/" + asked.getString(i))) {
                        found.put(new JSONObject().put("resourceId", asked.getString(i)).put("id", e.getKey()));
                    }
                }
            }
            data.put("data", found);
        }
        return new JSONObject().put("resStatus", "0").put("resData", data).toString();
    }
}
