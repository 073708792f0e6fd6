// Part of the stand-in for the IM server: the group lists of 功能's chat pages, computed from the teams of
// ChatTeams (im/teams.json and those made here) with their introduction, member count, last message and
// today's message count:
//   GET /im_base_url/recommend/groups?token=&scene=  群推荐 and 股友 (menu ids 2001, 6000-6100): the teams
//        that the token's user does not own, as group items {"result":{"list":[..]}}
//   GET /groups/find?token=&start=&count=            找群 (menu ids 2000-2003): a page of the teams,
//        {"result":{"filtered":<how many there are>,"list":[..]}}
package server.web.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;

public final class ChatGroupLists implements WebServer.Handler {

    /** Adds the routes of the lists. */
    public static void add() {
        ChatGroupLists lists = new ChatGroupLists();
        WebServer.route("/im_base_url/recommend/groups", lists);
        WebServer.route("/groups/find", lists);
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String user = SignIn.user(request.param("token"));
        JSONArray list = new JSONArray();
        int total = 0;
        boolean find = request.path.startsWith("/groups/find");
        int start = find ? Integer.parseInt(request.param("start")) : 0;
        int count = find ? Integer.parseInt(request.param("count")) : Integer.MAX_VALUE;
        synchronized (ChatTeams.TEAMS) {
            for (JSONObject team : ChatTeams.TEAMS.values()) {
                if (!find && team.optString("owner").equals(user)) {
                    continue;
                }
                if (total++ >= start && list.length() < count) {
                    list.put(new JSONObject().put("_type", "group").put("type", "Public")
                            .put("im_id", team.getString("teamid")).put("name", team.optString("name"))
                            .put("owner", team.optString("owner")).put("intro", team.optString("intro"))
                            .put("users", team.optInt("users", 1)).put("icon", "")
                            .put("last_message", team.optString("last_message"))
                            .put("messages_today", team.optInt("messages_today")));
                }
            }
        }
        JSONObject result = new JSONObject().put("list", list);
        return new JSONObject().put("result", find ? result.put("filtered", total) : result).toString();
    }
}
