// Stand-in for the friends-circle post service, which the program names under several bases
// (NetworkConfig.PYQ_SERVICE_HOST, dk, apiBaseUrl, FRIEND_DYNAMICS_SERVER, POST_FOLLOW_SERVER), computed from
// what Circle keeps. The user is the one signed in with the request's token. JSON POSTs carry {"appId",
// "reqData": {...}}; every reply is {"resCode" ("000000" done), "resMsg", "resData", "resTime"}:
//   GET  api-get/queryPerPostDetail?postId=        a post: owner, title, content, pictures, stocks, counts, likers
//   GET  api-get/queryCommentList?postId=&pageNum= its comments, ten a page, oldest first ({totalCount,
//                                                  pageCount, pageNumber, listData: [{id, owner, reply, content,
//                                                  commentTime, liked}]})
//   POST api-put/commentSave {postId, content, replyId?}        a comment (or a reply) by the user: {"id"}
//   POST api-put/commentLike {commentId}                        the user's like of a comment on, or off again
//   POST api-put/postInfoCountFollow {postId}                   the user's like of a post on, or off again
//   POST api-put/postInfoSave {postType, title?, content, attachmentList, attachmentType, tags, scope}
//                                                               a post by the user: {"id"}
//   POST api-put/personFollow / personUnFollow {targetUserId}   the user follows (no longer follows) another, or a
//                                                               public account (chat/PublicAccounts)
//   GET  api-get/queryFFCount?userId=&token=       {userId: {relation, follows, fans}}: how the user stands to
//                                                  him ("idol" followed, "fans" following, "mutual", "" none)
//   GET  api-get/queryRelation?userId=a,b&token=   {a: relation, b: relation}
// A request without a signed-in user (but the relation queries, whose relation is then ""), or about a post, comment
// or user that is not there, gets resCode 100001.
package server.web.circle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.Accounts;
import server.Servers;
import server.market.SignIn;
import server.web.WebServer;

final class PostService implements WebServer.Handler {

    private static final int PAGE = 10;

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        JSONObject sent = "POST".equals(request.method) && request.body.length > 0
                ? new JSONObject(request.text()).optJSONObject("reqData") : null;
        String token = sent != null ? sent.optString("token") : request.param("token");
        String user = SignIn.user(token);
        switch (name) {
            case "queryPerPostDetail": {
                JSONObject post = Circle.post(request.param("postId"));
                return post == null ? fail() : ok(service(post));
            }
            case "queryCommentList": {
                List<JSONObject> list = Circle.comments(request.param("postId"));
                int page = request.param("pageNum") == null ? 1 : Integer.parseInt(request.param("pageNum"));
                JSONArray shown = new JSONArray();
                for (int i = (page - 1) * PAGE; i >= 0 && i < list.size() && i < page * PAGE; i++) {
                    JSONObject c = list.get(i);
                    shown.put(new JSONObject().put("id", c.getString("id")).put("postId", c.getString("postId"))
                            .put("owner", Circle.person(c.getString("user")))
                            .put("reply", c.has("replyTo") ? Circle.person(c.getString("replyTo")) : JSONObject.NULL)
                            .put("content", c.getString("content")).put("commentTime", c.getString("commentTime"))
                            .put("liked", c.getJSONObject("liked")));
                }
                return ok(new JSONObject().put("totalCount", list.size()).put("pageCount", (list.size() + PAGE - 1) / PAGE)
                        .put("pageSize", PAGE).put("offset", (page - 1) * PAGE).put("pageNumber", page).put("listData", shown));
            }
            default:
                break;
        }
        if (user == null && !name.equals("queryFFCount") && !name.equals("queryRelation")) {
            return fail();
        }
        switch (name) {
            case "commentSave": {
                if (Circle.post(sent.optString("postId")) == null || sent.optString("content").isEmpty()) {
                    return fail();
                }
                String id = Circle.addComment(sent.getString("postId"), user, sent.getString("content"),
                        sent.has("replyId") ? sent.getString("replyId") : null);
                return ok(new JSONObject().put("id", id));
            }
            case "commentLike":
                return Circle.comment(sent.optString("commentId")) == null ? fail()
                        : ok(new JSONObject().put("liked", Circle.likeComment(sent.getString("commentId"), user)));
            case "postInfoCountFollow":
                return Circle.post(sent.optString("postId")) == null ? fail()
                        : ok(new JSONObject().put("liked", Circle.likePost(sent.getString("postId"), user)));
            case "postInfoSave": {
                JSONArray stocks = new JSONArray();
                for (String code : sent.optString("tags").split(",")) {
                    if (!code.isEmpty()) {
                        stocks.put(code);
                    }
                }
                JSONObject post = new JSONObject().put("author", user).put("type", sent.optInt("postType", 1))
                        .put("title", sent.optString("title")).put("content", sent.optString("content"))
                        .put("attachmentList", sent.optJSONArray("attachmentList") == null ? new JSONArray() : sent.getJSONArray("attachmentList"))
                        .put("attachmentType", sent.optInt("attachmentType")).put("scope", sent.optString("scope", "public"))
                        .put("stocks", stocks);
                return ok(new JSONObject().put("id", Circle.publish(post)));
            }
            case "personFollow":
            case "personUnFollow": {
                String whom = sent.optString("targetUserId");
                if (!Accounts.nicknames().containsKey(whom) && server.web.chat.PublicAccounts.account(whom) == null || whom.equals(user)) {
                    return fail();
                }
                Circle.follow(user, whom, name.equals("personFollow"));
                return ok(new JSONObject().put(whom, relation(user, whom)));
            }
            case "queryFFCount": {
                String whom = request.param("userId");
                return ok(new JSONObject().put(whom, new JSONObject().put("relation", relation(user, whom))
                        .put("follows", Circle.follows(whom).size()).put("fans", Circle.fans(whom).size())));
            }
            case "queryRelation": {
                JSONObject relations = new JSONObject();
                for (String whom : request.param("userId").split(",")) {
                    relations.put(whom, relation(user, whom));
                }
                return ok(relations);
            }
            default:
                return null;
        }
    }

    /** How user stands to whom: "idol" (follows him), "fans" (followed by him), "mutual", or "". */
    static String relation(String user, String whom) throws Exception {
        boolean idol = Circle.follows(user).contains(whom);
        boolean fans = Circle.follows(whom).contains(user);
        return idol && fans ? "mutual" : idol ? "idol" : fans ? "fans" : "";
    }

    /** A post as the service gives one (FriendBean.ListData). */
    static JSONObject service(JSONObject post) throws Exception {
        JSONObject stocks = new JSONObject();
        JSONArray codes = post.optJSONArray("stocks");
        for (int i = 0; codes != null && i < codes.length(); i++) {
            stocks.put(codes.getString(i), stockName(codes.getString(i)));
        }
        JSONArray pictures = post.optJSONArray("attachmentList");
        return new JSONObject().put("id", post.getString("postId")).put("owner", Circle.person(post.getString("author")))
                .put("title", post.optString("title")).put("content", post.optString("content"))
                .put("publishTime", post.getString("publishTime")).put("type", post.optInt("type", 1)).put("status", 1)
                .put("topStatus", 0).put("attachmentType", pictures != null && pictures.length() > 0 ? 1 : 0)
                .put("attachmentList", pictures == null ? new JSONArray() : pictures).put("stocks", stocks)
                .put("countInfo", counts(post)).put("liked", post.getJSONObject("liked")).put("ispay", "0").put("charge", "0");
    }

    /** The stock's name in the market server's stocks.csv, or its code. */
    static String stockName(String code) throws Exception {
        for (String line : Files.readAllLines(new File(Servers.DIR, "market/stocks.csv").toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split(",");
            if (f[0].equalsIgnoreCase(code)) {
                return f[1];
            }
        }
        return code;
    }

    /** The post's counts: likes (follow) and comments. */
    static JSONObject counts(JSONObject post) throws Exception {
        return new JSONObject().put("browse", 0).put("share", 0).put("follow", post.getJSONObject("liked").length())
                .put("comment", Circle.comments(post.getString("postId")).size());
    }

    private static String ok(Object data) throws Exception {
        return new JSONObject().put("resCode", "000000").put("resMsg", "").put("resData", data)
                .put("resTime", String.valueOf(System.currentTimeMillis())).toString();
    }

    private static String fail() throws Exception {
        return new JSONObject().put("resCode", "100001").put("resMsg", "操作失败")
                .put("resTime", String.valueOf(System.currentTimeMillis())).toString();
    }

    @Override
    public void reset() {
        Circle.reset();
    }
}
