// Stand-in for the sports server's step upload (NetworkConfig.sportsBaseUrl + "/hxsports"): a JSON POST
// {uid, bs, ts, sn} keeps the user's day's steps, answered {"result":true}; a post without a user or a
// step count is answered {"result":false}. The steps kept are read back by steps(uid).
package server.web.modules;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import server.web.WebServer;

public final class SportsSteps implements WebServer.Handler {

    private static final Map<String, JSONObject> STEPS = new ConcurrentHashMap<String, JSONObject>();

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject sent = new JSONObject(request.text());
        boolean kept = sent.optString("uid").length() > 0 && sent.has("bs");
        if (kept) {
            STEPS.put(sent.getString("uid"), sent);
        }
        return new JSONObject().put("result", kept).toString();
    }

    /** The last upload kept for the user ({uid, bs, ts, sn}), or null. */
    public static JSONObject steps(String uid) {
        return STEPS.get(uid);
    }

    @Override
    public void reset() {
        STEPS.clear();
    }
}
