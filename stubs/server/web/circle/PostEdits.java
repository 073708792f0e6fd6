// Stand-in for the post service's edits of a user's own post, on his home page (FriendRequestUtil), computed
// from and kept in what Circle keeps. JSON POSTs carry {"appId", "reqData": {"token", "userId", "postId", ...}};
// replies are the post service's {"resCode" ("000000" done, "100001" refused), "resMsg", "resTime"}:
//   POST /friend_dynamics_server/api-put/postInfoDelete {postId}            the post taken away
//   POST /friend_dynamics_server/api-put/postInfoTop {postId, topStatus}    1 pins it first on the author's page, 0 unpins
// Only the post's author, signed in with the token, may change it.
package server.web.circle;

import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;

final class PostEdits implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject sent = new JSONObject(request.text()).optJSONObject("reqData");
        String user = sent == null ? null : SignIn.user(sent.optString("token"));
        JSONObject post = sent == null ? null : Circle.post(sent.optString("postId"));
        boolean done = user != null && post != null && user.equals(post.getString("author"));
        if (done && request.path.endsWith("/postInfoDelete")) {
            Circle.remove(sent.getString("postId"));
        } else if (done) {
            Circle.pin(sent.getString("postId"), sent.optInt("topStatus") == 1);
        }
        return new JSONObject().put("resCode", done ? "000000" : "100001").put("resMsg", done ? "" : "操作失败")
                .put("resTime", String.valueOf(System.currentTimeMillis())).toString();
    }
}
