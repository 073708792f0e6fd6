// Stand-in for the group services that the group chat asks beside the IM server, computed from the teams of
// ChatTeams, the live rooms of video/rooms.json and the user of the request's token (server.market.SignIn):
//   GET  /group_live_url/grouprelated/live2?token=&teamid=&size=  the rooms of rooms.json that are live and
//        belong to the team (their teamid), at most size: {"error":{"code":"0"},"result":[..]}
//   GET  /base_url/grouprelated/addlive?token=&size=  the anchors a group can link: the users (market users.json)
//        who own a room of rooms.json, alive 1 when one of their rooms is live, at most size: {"result":[..]}
//   POST /redenvelope_base_url/searchtimesenve {group_id} (header token)  the team's timed red envelopes
//        waiting to open: red envelopes are paid for, and payments are not rebuilt, so there are none
//        ({"Code":"0","Data":{"timesEnveList":[]}}); an unknown team or token gets Code 1
package server.web.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.Accounts;
import server.market.SignIn;
import server.web.WebServer;

final class GroupServices implements WebServer.Handler {

    /** Adds the routes of the services. */
    static void add() {
        GroupServices services = new GroupServices();
        WebServer.route("/group_live_url/grouprelated/live2", services);
        WebServer.route("/redenvelope_base_url/searchtimesenve", services);
        WebServer.route("/base_url/grouprelated/addlive", services);
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        if (request.path.startsWith("/group_live_url/")) {
            JSONArray result = new JSONArray();
            JSONArray rooms = new JSONArray(WebServer.data("video/rooms.json"));
            int size = request.param("size") == null ? Integer.MAX_VALUE : Integer.parseInt(request.param("size"));
            for (int i = 0; i < rooms.length() && result.length() < size; i++) {
                JSONObject room = rooms.getJSONObject(i);
                if (room.optBoolean("live") && room.optString("teamid").equals(request.param("teamid"))) {
                    result.put(new JSONObject().put("im_id", String.valueOf(room.get("vid"))).put("name", room.optString("title"))
                            .put("nick", room.optString("nickname")).put("owner", room.optString("uid"))
                            .put("label", room.optString("categoryName")).put("users", room.optInt("views")).put("icon", "")
                            .put("cover", ""));
                }
            }
            return new JSONObject().put("error", new JSONObject().put("code", "0").put("message", ""))
                    .put("result", result).toString();
        }
        if (request.path.endsWith("/addlive")) {
            JSONObject anchors = new JSONObject();
            JSONArray rooms = new JSONArray(WebServer.data("video/rooms.json"));
            for (int i = 0; i < rooms.length(); i++) {
                JSONObject room = rooms.getJSONObject(i);
                String uid = room.optString("uid");
                if (Accounts.nicknames().containsKey(uid)) {
                    int alive = room.optBoolean("live") ? 1 : anchors.has(uid) ? anchors.getJSONObject(uid).getInt("alive") : 0;
                    anchors.put(uid, new JSONObject().put("im_id", uid).put("name", Accounts.nicknames().get(uid))
                            .put("icon", "").put("alive", alive));
                }
            }
            JSONArray result = new JSONArray();
            int size = request.param("size") == null ? Integer.MAX_VALUE : Integer.parseInt(request.param("size"));
            for (java.util.Iterator<String> it = anchors.keys(); it.hasNext() && result.length() < size; ) {
                result.put(anchors.get(it.next()));
            }
            return new JSONObject().put("result", result).toString();
        }
        JSONObject sent = new JSONObject(request.text());
        String user = SignIn.user(request.header("token"));
        boolean known;
        synchronized (ChatTeams.TEAMS) {
            known = ChatTeams.TEAMS.containsKey(sent.optString("group_id"));
        }
        if (user == null || !known) {
            return new JSONObject().put("Code", "1").put("Desc", user == null ? "请重新登录" : "群不存在").toString();
        }
        return new JSONObject().put("Code", "0").put("Desc", "")
                .put("Data", new JSONObject().put("timesEnveList", new JSONArray())).toString();
    }
}
