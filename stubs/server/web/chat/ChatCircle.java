// Part of the stand-in for the chat server: the friends circle (慧友圈), from chat/circle.json (whom each
// user follows, and the users' posts):
//   GET /ch/huixin/friends?token=&page=  {"ErrCode":0,"Data":{"Follows":[..],"Docs":[..]}}: the users that the
//        token's user follows, and page `page` (from 1, ten a page) of their posts, newest first, each with the
//        link of its detail (postId and un, which the page turns into the simple detail page's link)
package server.web.chat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;

public final class ChatCircle implements WebServer.Handler {

    private static final int PAGE = 10;

    /** Adds the route of the circle. */
    public static void add() {
        WebServer.route("/ch/huixin/friends", new ChatCircle());
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject circle = new JSONObject(WebServer.data("chat/circle.json"));
        JSONArray follows = circle.getJSONObject("follows").optJSONArray(String.valueOf(SignIn.user(request.param("token"))));
        follows = follows == null ? new JSONArray() : follows;
        List<String> followed = new ArrayList<String>();
        for (int i = 0; i < follows.length(); i++) {
            followed.add(follows.getString(i));
        }
        List<JSONObject> posts = new ArrayList<JSONObject>();
        JSONArray all = circle.getJSONArray("posts");
        for (int i = 0; i < all.length(); i++) {
            JSONObject post = all.getJSONObject(i);
            if (followed.contains(post.getString("author"))) {
                posts.add(new JSONObject(post.toString()).put("_type", "news").put("Layout", 0)
                        .put("Username", post.getString("author"))
                        .put("Url", request.root + "/ch/huixin/post?postId=" + post.getString("Id") + "&un=" + post.getString("author")));
            }
        }
        posts.sort((a, b) -> b.optString("Pubdate").compareTo(a.optString("Pubdate")));
        int from = (Integer.parseInt(request.param("page")) - 1) * PAGE;
        JSONArray docs = new JSONArray();
        for (int i = Math.max(0, from); i < Math.min(posts.size(), from + PAGE); i++) {
            docs.put(posts.get(i));
        }
        return new JSONObject().put("ErrCode", 0)
                .put("Data", new JSONObject().put("Follows", follows).put("Docs", docs)).toString();
    }
}
