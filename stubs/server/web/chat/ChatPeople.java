// Stand-in for the chat search and recommendation service: people are the app's users (the market
// server's users.json; a user's chat id is the user's name), groups the teams of ChatTeams.
//   GET /friend_recommend_url?token=&size=        users other than the one signed in with the token and his friends
//   GET /huixin_base_url/search_user?query=&size=  users whose name or nickname holds the query
//   GET /base_url/search_user?query=&size=         the same, for the group's anchor and homepage-user pickers
//   GET /huixin_base_url/search_group?query=&size= teams whose name or id holds the query
//   GET /search_all_url?q=&user_size=&group_size=  both at once, as {"ErrCode":0,"Data":{"User":..,"Group":..}}
// The chat SDK's stand-in takes the users' nicknames (and the public accounts' names) into their profiles from here.
package server.web.chat;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tencent.imsdk.TIMFriendshipManager;

import server.market.Accounts;
import server.market.SignIn;
import server.web.WebServer;

public final class ChatPeople implements WebServer.Handler {

    /** Adds the routes of the service. */
    public static void add() {
        ChatPeople people = new ChatPeople();
        WebServer.route("/friend_recommend_url", people);
        WebServer.route("/huixin_base_url/search_", people);
        WebServer.route("/search_all_url", people);
        WebServer.route("/base_url/search_user", people);
        TIMFriendshipManager.getInstance().serve(name -> Accounts.nicknames().getOrDefault(name, PublicAccounts.name(name)),
                name -> PublicAccounts.name(name) != null);
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        if (request.path.startsWith("/friend_recommend_url")) {
            String self = SignIn.user(request.param("token"));
            String reason = new JSONObject(WebServer.data("chat/chat.json")).getString("recommend_reason");
            return new JSONObject().put("result", users(request.root, null, self, size(request.param("size")), reason)).toString();
        } else if (request.path.endsWith("/search_user")) {
            return new JSONObject().put("result", users(request.root, request.param("query"), null, size(request.param("size")), "")).toString();
        } else if (request.path.endsWith("/search_group")) {
            return new JSONObject().put("result", groups(request.root, request.param("query"), size(request.param("size")))).toString();
        } else if (request.path.equals("/search_all_url")) {
            String q = request.param("q");
            return new JSONObject().put("ErrCode", 0).put("Data", new JSONObject()
                    .put("User", new JSONObject().put("result", users(request.root, q, null, size(request.param("user_size")), "")))
                    .put("Group", new JSONObject().put("result", groups(request.root, q, size(request.param("group_size")))))).toString();
        }
        return null;
    }

    private static int size(String size) {
        return size == null ? 20 : Integer.parseInt(size);
    }

    /** The users matching query (all when null), leaving out self and his friends, at most size. */
    private static JSONArray users(String root, String query, String self, int size, String reason) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> user : Accounts.nicknames().entrySet()) {
            String name = user.getKey();
            if (list.length() < size && !name.equals(self)
                    && (self == null || !TIMFriendshipManager.getInstance().isFriend(self, name))
                    && (query == null || name.contains(query.trim()) || user.getValue().contains(query.trim()))) {
                list.put(new JSONObject().put("name", user.getValue()).put("im_id", name).put("gw_user", name)
                        .put("icon", server.web.account.UserPictures.address(root, name)).put("_src", reason));
            }
        }
        return list;
    }

    private static JSONArray groups(String root, String query, int size) throws Exception {
        JSONArray list = new JSONArray();
        synchronized (ChatTeams.TEAMS) {
            for (JSONObject team : ChatTeams.TEAMS.values()) {
                String name = team.optString("name");
                if (list.length() < size && (name.contains(query.trim()) || team.getString("teamid").contains(query.trim()))) {
                    list.put(new JSONObject().put("im_id", team.getString("teamid")).put("name", name)
                            .put("owner", team.optString("owner")).put("intro", team.optString("intro")).put("icon", GroupPictures.address(root, team.getString("teamid"))));
                }
            }
        }
        return list;
    }
}
