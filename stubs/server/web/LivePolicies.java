// Part of the stand-in for the program's web server: the live broadcasts that a stock screen points to
// (StockChartFragment.livepolQueryRequest, every 30 s on a stock with a 股吧 tab, and livepolACKRequest).
// livepol.json names, for a stock, the live room (video/rooms.json) whose host the screen shows;
// /livepol_query_url?stock= answers the stock's policies whose room is live now, each with the host's
// account (gw_user); /livepol_ack_url?deviceId=&policy= (the device showed the policy) answers whether the
// policy is known; /livepol_link_url?ac=&policy= (a tap on the host's picture) answers the link of the policy's
// room when that room is live and its host is ac: the host's page (person://), where the room is entered.
package server.web;

import org.json.JSONArray;
import org.json.JSONObject;

final class LivePolicies implements WebServer.Handler {

    static void add() {
        LivePolicies handler = new LivePolicies();
        WebServer.route("/livepol_query_url", handler);
        WebServer.route("/livepol_ack_url", handler);
        WebServer.route("/livepol_link_url", handler);
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONArray policies = new JSONArray(WebServer.data("livepol.json"));
        if (request.path.equals("/livepol_ack_url")) {
            String policy = request.params.get("policy");
            for (int i = 0; i < policies.length(); i++) {
                if (policies.getJSONObject(i).getString("policy").equals(policy)) {
                    return new JSONObject().put("code", 0).put("policy", policy).toString();
                }
            }
            return new JSONObject().put("code", 1).put("msg", "没有该推荐").toString();
        }
        boolean link = request.path.equals("/livepol_link_url");
        if (!link && !request.path.equals("/livepol_query_url")) {
            return null;
        }
        JSONArray rooms = new JSONArray(WebServer.data("video/rooms.json"));
        JSONArray result = new JSONArray();
        for (int i = 0; i < policies.length(); i++) {
            JSONObject policy = policies.getJSONObject(i);
            if (!(link ? policy.getString("policy").equals(request.params.get("policy"))
                    : policy.getString("code").equals(request.params.get("stock")))) {
                continue;
            }
            for (int r = 0; r < rooms.length(); r++) {
                JSONObject room = rooms.getJSONObject(r);
                if (room.getLong("vid") != policy.getLong("vid") || !room.optBoolean("live")) {
                    continue;
                }
                if (!link) {
                    result.put(new JSONObject().put("code", policy.getString("code"))
                            .put("gw_user", room.getString("uid")).put("policy", policy.getString("policy")));
                } else if (room.getString("uid").equals(request.params.get("ac"))) {
                    result.put(new JSONObject().put("url", "person://" + room.getString("uid")));
                }
            }
        }
        return new JSONObject().put("result", result).toString();
    }
}
