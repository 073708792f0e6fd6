// Part of the stand-in for the friends-circle (慧友圈) post service: what it keeps, read from chat/circle.json
// (whom each user follows, the users' posts and their comments) and changed by the users' requests since the
// last reset: posts published, comments made, likes of posts and comments, follows and unfollows. The post
// service (PostService), the post page (PostPage) and the circle list (server.web.chat.ChatCircle) read it.
package server.web.circle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.Accounts;
import server.web.WebServer;

public final class Circle {

    /** Per user, the users followed, in the order followed. */
    private static Map<String, Set<String>> follows;
    /** The posts by id, in the order made; each with its likers ("liked": user to 1). */
    private static Map<String, JSONObject> posts;
    /** The comments by id, in the order made; each with its likers. */
    private static Map<String, JSONObject> comments;
    private static int lastPost;
    private static int lastComment;

    private Circle() {
    }

    /** Forgets what requests changed: the state is circle.json's again at the next ask. */
    public static synchronized void reset() {
        posts = null;
    }

    private static void load() throws Exception {
        if (posts != null) {
            return;
        }
        JSONObject data = new JSONObject(WebServer.data("chat/circle.json"));
        follows = new LinkedHashMap<String, Set<String>>();
        JSONObject f = data.getJSONObject("follows");
        for (java.util.Iterator<String> it = f.keys(); it.hasNext(); ) {
            String user = it.next();
            Set<String> set = new LinkedHashSet<String>();
            for (int i = 0; i < f.getJSONArray(user).length(); i++) {
                set.add(f.getJSONArray(user).getString(i));
            }
            follows.put(user, set);
        }
        posts = new LinkedHashMap<String, JSONObject>();
        lastPost = 0;
        JSONArray list = data.getJSONArray("posts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject post = list.getJSONObject(i).put("liked", new JSONObject());
            posts.put(post.getString("postId"), post);
            lastPost = Math.max(lastPost, Integer.parseInt(post.getString("postId")));
        }
        comments = new LinkedHashMap<String, JSONObject>();
        lastComment = 0;
        list = data.getJSONArray("comments");
        for (int i = 0; i < list.length(); i++) {
            JSONObject comment = list.getJSONObject(i).put("liked", new JSONObject());
            comments.put(comment.getString("id"), comment);
            lastComment = Math.max(lastComment, Integer.parseInt(comment.getString("id")));
        }
    }

    /** The entry of circle.json named so (its people, muted users, home page channels). */
    public static JSONObject data() throws Exception {
        return new JSONObject(WebServer.data("chat/circle.json"));
    }

    /** The users that user follows. */
    public static synchronized List<String> follows(String user) throws Exception {
        load();
        Set<String> set = follows.get(user);
        return set == null ? new ArrayList<String>() : new ArrayList<String>(set);
    }

    /** The users who follow user. */
    public static synchronized List<String> fans(String user) throws Exception {
        load();
        List<String> fans = new ArrayList<String>();
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
            if (e.getValue().contains(user)) {
                fans.add(e.getKey());
            }
        }
        return fans;
    }

    /** user follows (or no longer follows) whom. */
    public static synchronized void follow(String user, String whom, boolean on) throws Exception {
        load();
        Set<String> set = follows.get(user);
        if (set == null) {
            set = new LinkedHashSet<String>();
            follows.put(user, set);
        }
        if (on) {
            set.add(whom);
        } else {
            set.remove(whom);
        }
    }

    /** The posts, newest first (copies). */
    public static synchronized List<JSONObject> posts() throws Exception {
        load();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject post : posts.values()) {
            list.add(new JSONObject(post.toString()));
        }
        list.sort((a, b) -> b.optString("publishTime").compareTo(a.optString("publishTime")));
        return list;
    }

    /** The post (a copy), or null. */
    public static synchronized JSONObject post(String id) throws Exception {
        load();
        JSONObject post = posts.get(id);
        return post == null ? null : new JSONObject(post.toString());
    }

    /** Keeps a new post of the author's and gives its id. */
    static synchronized String publish(JSONObject post) throws Exception {
        load();
        String id = String.valueOf(++lastPost);
        posts.put(id, post.put("postId", id).put("publishTime", now()).put("liked", new JSONObject()));
        return id;
    }

    /** Takes the post away; whether it was there. */
    static synchronized boolean remove(String id) throws Exception {
        load();
        return posts.remove(id) != null;
    }

    /** Pins the post on its author's page, in place of the one pinned before (or unpins it). */
    static synchronized void pin(String id, boolean top) throws Exception {
        load();
        for (JSONObject post : posts.values()) {
            if (top && post.getString("author").equals(posts.get(id).getString("author"))) {
                post.remove("top");
            }
        }
        posts.get(id).put("top", top);
    }

    /** The user's like of the post turned on if it was off and off if it was on; whether it is on. */
    static synchronized boolean toggleLike(Map<String, JSONObject> in, String id, String user) throws Exception {
        JSONObject liked = in.get(id).getJSONObject("liked");
        if (liked.has(user)) {
            liked.remove(user);
            return false;
        }
        liked.put(user, 1);
        return true;
    }

    static synchronized boolean likePost(String id, String user) throws Exception {
        load();
        return posts.containsKey(id) && toggleLike(posts, id, user);
    }

    static synchronized boolean likeComment(String id, String user) throws Exception {
        load();
        return comments.containsKey(id) && toggleLike(comments, id, user);
    }

    /** The post's comments, oldest first (copies). */
    public static synchronized List<JSONObject> comments(String postId) throws Exception {
        load();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : comments.values()) {
            if (c.getString("postId").equals(postId)) {
                list.add(new JSONObject(c.toString()));
            }
        }
        return list;
    }

    static synchronized JSONObject comment(String id) throws Exception {
        load();
        return comments.get(id);
    }

    /** Keeps the user's comment on the post (a reply to comment replyId when it is given) and gives its id. */
    static synchronized String addComment(String postId, String user, String content, String replyId) throws Exception {
        load();
        String id = String.valueOf(++lastComment);
        JSONObject comment = new JSONObject().put("id", id).put("postId", postId).put("user", user)
                .put("content", content).put("commentTime", now()).put("liked", new JSONObject());
        if (replyId != null && comments.containsKey(replyId)) {
            comment.put("replyTo", comments.get(replyId).getString("user"));
        }
        comments.put(id, comment);
        return id;
    }

    /** The user as the service names one: {user, name, logo}. */
    static JSONObject person(String user) throws Exception {
        String nick = Accounts.nicknames().get(user);
        return new JSONObject().put("id", user).put("user", user).put("name", nick == null ? user : nick).put("logo", "");
    }

    public static String nickname(String user) {
        String nick = Accounts.nicknames().get(user);
        return nick == null ? user : nick;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
