// Part of the stand-in for the chat server: the friends circle (慧友圈), from what server.web.circle.Circle keeps
// (whom each user follows and the users' posts, those of chat/circle.json and those published since):
//   GET /ch/huixin/friends?token=&page=  {"ErrCode":0,"Data":{"Follows":[..],"Docs":[..]}}: the users that the
//        token's user follows, and page `page` (from 1, ten a page) of their posts, newest first, each a friend's
//        post with its words, pictures, stocks, likes and comment count, and the link of its page (postId and un,
//        which the list turns into the simple detail page's link); its Layout is that of its content: 17 words and
//        pictures (hot_friend_one), 18 a video (attachmentType 2); 16, the shared web page, is no post of the data's
package server.web.chat;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;
import server.web.circle.Circle;
import server.web.circle.CircleRoutes;

public final class ChatCircle implements WebServer.Handler {

    private static final int PAGE = 10;

    /** Adds the route of the circle, and those of the post service it lists. */
    public static void add() {
        WebServer.route("/ch/huixin/friends", new ChatCircle());
        CircleRoutes.add();
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        List<String> followed = Circle.follows(String.valueOf(SignIn.user(request.param("token"))));
        JSONArray docs = new JSONArray();
        int from = (Integer.parseInt(request.param("page")) - 1) * PAGE;
        int n = 0;
        for (JSONObject post : Circle.posts()) {
            if (followed.contains(post.getString("author")) && n++ >= from && docs.length() < PAGE) {
                docs.put(listed(request, post));
            }
        }
        return new JSONObject().put("ErrCode", 0)
                .put("Data", new JSONObject().put("Follows", new JSONArray(followed)).put("Docs", docs)).toString();
    }

    /** A post as the circle's list shows it (HotGroupResultVo). */
    public static JSONObject listed(WebServer.Request request, JSONObject post) throws Exception {
        String author = post.getString("author");
        String id = post.getString("postId");
        JSONObject liked = post.getJSONObject("liked");
        return new JSONObject().put("_type", "news").put("Layout", post.optInt("attachmentType") == 2 ? 18 : 17).put("Id", "pyq-" + id)
                .put("Author", author).put("Username", author).put("Title", post.optString("title"))
                .put("Summary", post.optString("content")).put("Pubdate", post.getString("publishTime"))
                .put("DisplayCategory", "慧友圈")
                .put("Images", post.optJSONArray("attachmentList") == null ? new JSONArray() : post.getJSONArray("attachmentList"))
                .put("RelatedStocks", post.optJSONArray("stocks") == null ? new JSONArray() : post.getJSONArray("stocks"))
                .put("Url", request.root + "/ch/huixin/post?postId=" + id + "&un=" + author)
                .put("Extra", new JSONObject().put("logo", "").put("name", Circle.nickname(author)).put("postStatus", 1).put("DynamicTop", post.optBoolean("top"))
                        .put("liked", liked).put("countInfo", new JSONObject().put("follow", liked.length())
                                .put("comment", Circle.comments(id).size())));
    }
}
