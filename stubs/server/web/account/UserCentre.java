// Stand-in for the user centre's profile service (the page files/user_center_url.html, which 编辑资料 opens and
// which reads the signed-in user's token through the page bridge): the user's name and nickname (the market
// server's users.json), introduction (chat/circle.json's people, or the one the user saved) and avatar address:
// GET  /user_center_url/profile?token=                      {"name", "nickname", "introduction", "avatar"}
// POST /user_center_url/profile (form: token, introduction) keeps the token's user's introduction, which his
//      home page then shows (HomePages' queryPersonBaseInfo); answers the profile as the GET does.
// A token that no sign-in gave is a 404.
package server.web.account;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;
import server.web.circle.Circle;

public final class UserCentre implements WebServer.Handler {

    /** The introductions saved, by user name. */
    private static final Map<String, String> INTRODUCTIONS = new ConcurrentHashMap<String, String>();

    /** The user's introduction: the one he saved, else the data's. */
    public static String introduction(String user, String given) {
        return INTRODUCTIONS.containsKey(user) ? INTRODUCTIONS.get(user) : given;
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String user = SignIn.user(request.param("token"));
        if (user == null || !request.path.equals("/user_center_url/profile")) {
            return null;
        }
        if ("POST".equals(request.method) && request.param("introduction") != null) {
            INTRODUCTIONS.put(user, request.param("introduction").trim());
        }
        JSONObject person = Circle.data().getJSONObject("people").optJSONObject(user);
        String nickname = server.market.Accounts.nicknames().get(user);
        return new JSONObject().put("name", user).put("nickname", nickname == null ? user : nickname)
                .put("introduction", introduction(user, person == null ? "" : person.optString("description")))
                .put("avatar", request.root + "/header_img_url/" + Accounts.headerId(user)).toString();
    }

    @Override
    public void reset() {
        INTRODUCTIONS.clear();
    }
}
