// Stand-in for the short-video and video-news service that UgsvManager posts to
// (NetworkConfig.videoServerUrl + "/video/<name>", a JSON body signed with UgsvManager.UGSV_KEY, the user's
// token in the "token" header), computed from the videos of news.json (video news, type 3), shorts.json (short
// videos, type 1) and the replays of rooms.json (_video_type 2, played as type 1), the comments of comments.json,
// and what the users did since the last reset (kept per video and per user):
//   getVideoInfo {vid}                     a video's info: its stream (under $ROOT/video/), its likes (the data's
//                                          "love" and the users' likes), whether the asker likes it, its comments
//   videoLove {vid, status}                status "1" likes the video for the asker, "0" takes the like back
//   addComment {vid, pid?, content}        a comment (or a reply to comment pid) by the asker: {"id"}
//   getComment {vid, page}                 {"total", "list"}: ten comments a page, newest first, each with its
//                                          likes, its replies' count and its newest reply as "child"
//   getCommentChild {pid, page}            ten replies a page, oldest first
//   commentLove {cid, status}              status 0 likes the comment for the asker, 1 takes the like back
//   deleteSelfComment {id}                 deletes the asker's own comment (and its replies)
//   getVideoList {page, type, uid?}        a user's (the asker's without uid) short videos (type 0), replays
//                                          (type 1) or video news ("type" header 3): {"pageSize", "videoList"}
//   getLoveList {page, type}               the same, of the videos that the asker likes
// Reply {"code": "000000", "msg", "data"}; a wrong signature, an unknown video or comment, or someone else's
// comment to delete gets another code and its message. VideoFeed asks likes() and comments() for its counts.
package server.web.video;

import com.android.dazhihui.util.CheckSumBuilder;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.Accounts;
import server.market.SignIn;
import server.web.WebServer;

final class VideoService implements WebServer.Handler {

    private static final int PAGE = 10;

    /** Per video, the users who like it. */
    private static final Map<Integer, Set<String>> LIKES = new LinkedHashMap<Integer, Set<String>>();
    /** The comments and replies by id, in the order they were made; null until first asked. */
    private static Map<Integer, JSONObject> made;
    /** Per comment, the users who like it. */
    private static final Map<Integer, Set<String>> COMMENT_LIKES = new LinkedHashMap<Integer, Set<String>>();
    private static int lastId;

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        JSONObject sent = new JSONObject(request.text());
        String signature = CheckSumBuilder.getSignature(UgsvManager.UGSV_KEY, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        if (!signature.equals(request.header("Signature"))) {
            return fail("100002", "签名错误");
        }
        String user = SignIn.user(request.header("token"));
        synchronized (VideoService.class) {
            switch (name) {
                case "getVideoInfo": {
                    JSONObject video = videos(request.root).get(sent.optInt("vid"));
                    return video == null ? fail("100004", "视频不存在") : ok(info(video, user));
                }
                case "videoLove": {
                    int vid = sent.optInt("vid");
                    if (user == null || !videos(request.root).containsKey(vid)) {
                        return fail("100001", "请先登录");
                    }
                    set(LIKES, vid, user, "1".equals(sent.optString("status")));
                    return ok("1".equals(sent.optString("status")) ? "点赞成功" : "取消点赞");
                }
                case "addComment": {
                    int vid = sent.optInt("vid");
                    int pid = sent.optInt("pid");
                    if (user == null || !videos(request.root).containsKey(vid)
                            || (sent.has("pid") && !comments().containsKey(pid))) {
                        return fail("100001", "评论失败");
                    }
                    JSONObject comment = new JSONObject().put("id", ++lastId).put("vid", vid).put("pid", pid)
                            .put("uid", user).put("content", sent.optString("content"))
                            .put("addTime", System.currentTimeMillis());
                    comments().put(lastId, comment);
                    return ok(new JSONObject().put("id", lastId));
                }
                case "getComment": {
                    List<JSONObject> list = children(sent.optInt("vid"), 0);
                    java.util.Collections.reverse(list);
                    JSONArray page = new JSONArray();
                    for (JSONObject c : page(list, sent.optInt("page", 1))) {
                        List<JSONObject> replies = children(c.getInt("vid"), c.getInt("id"));
                        JSONObject shown = shown(c, user).put("total", replies.size());
                        if (!replies.isEmpty()) {
                            shown.put("child", shown(replies.get(replies.size() - 1), user));
                        }
                        page.put(shown);
                    }
                    return ok(new JSONObject().put("total", list.size()).put("list", page));
                }
                case "getCommentChild": {
                    JSONObject parent = comments().get(sent.optInt("pid"));
                    JSONArray page = new JSONArray();
                    if (parent != null) {
                        for (JSONObject c : page(children(parent.getInt("vid"), parent.getInt("id")), sent.optInt("page", 1))) {
                            page.put(shown(c, user));
                        }
                    }
                    return ok(page);
                }
                case "commentLove": {
                    int cid = sent.optInt("cid");
                    if (user == null || !comments().containsKey(cid)) {
                        return fail("100001", "操作失败");
                    }
                    set(COMMENT_LIKES, cid, user, sent.optInt("status") == 0);
                    return ok(sent.optInt("status") == 0 ? "点赞成功" : "取消点赞");
                }
                case "deleteSelfComment": {
                    JSONObject comment = comments().get(sent.optInt("id"));
                    if (comment == null || !comment.getString("uid").equals(user)) {
                        return fail("100003", "只能删除自己的评论");
                    }
                    comments().values().removeIf(c -> c.optInt("pid") == comment.optInt("id"));
                    comments().remove(comment.getInt("id"));
                    return ok("删除成功");
                }
                case "getVideoList":
                case "getLoveList": {
                    String owner = sent.has("uid") ? sent.getString("uid") : user;
                    String kind = "3".equals(request.header("type")) ? "news" : sent.optInt("type") == 1 ? "replay" : "short";
                    List<JSONObject> listed = new ArrayList<JSONObject>();
                    for (JSONObject video : videos(request.root).values()) {
                        boolean mine = name.equals("getVideoList") ? video.getString("uid").equals(owner)
                                : LIKES.containsKey(video.getInt("vid")) && LIKES.get(video.getInt("vid")).contains(user);
                        if (mine && kind.equals(video.getString("_kind"))) {
                            listed.add(info(video, user));
                        }
                    }
                    JSONArray page = new JSONArray();
                    for (JSONObject video : page(listed, sent.optInt("page", 1))) {
                        page.put(video);
                    }
                    return ok(new JSONObject().put("pageSize", PAGE).put("videoList", page));
                }
                default:
                    return null;
            }
        }
    }

    /** How many users like the video: the data's count and the users' likes. */
    static synchronized int likes(JSONObject video) throws Exception {
        Set<String> users = LIKES.get(video.getInt("vid"));
        return video.optInt("love") + (users == null ? 0 : users.size());
    }

    /** How many comments (not replies) the video has. */
    static synchronized int comments(int vid) throws Exception {
        return children(vid, 0).size();
    }

    @Override
    public void reset() {
        synchronized (VideoService.class) {
            LIKES.clear();
            COMMENT_LIKES.clear();
            made = null;
        }
    }

    /** The videos by id, each marked with its kind ("news", "short" or "replay"). */
    private static Map<Integer, JSONObject> videos(String root) throws Exception {
        Map<Integer, JSONObject> videos = new LinkedHashMap<Integer, JSONObject>();
        String[][] files = {{"news.json", "news"}, {"shorts.json", "short"}, {"rooms.json", "replay"}};
        for (String[] file : files) {
            JSONArray list = new JSONArray(WebServer.data("video/" + file[0]));
            for (int i = 0; i < list.length(); i++) {
                JSONObject video = list.getJSONObject(i);
                if (!file[1].equals("replay") || video.optInt("_video_type") == 2) {
                    video.put("_kind", file[1]).put("url", root + "/video/" + video.getInt("vid") + ".mp4");
                    videos.put(video.getInt("vid"), video);
                }
            }
        }
        return videos;
    }

    private static JSONObject info(JSONObject video, String user) throws Exception {
        int vid = video.getInt("vid");
        Set<String> likers = LIKES.get(vid);
        return new JSONObject().put("id", vid).put("uid", video.getString("uid")).put("nickname", video.optString("nickname"))
                .put("title", video.getString("title")).put("url", video.getString("url"))
                .put("createTime", String.valueOf(video.opt("addTime"))).put("duration", video.optInt("duration"))
                .put("views", video.optInt("views")).put("categoryName", video.optString("categoryName"))
                .put("tags", video.optJSONArray("tags") == null ? new JSONArray() : video.getJSONArray("tags"))
                .put("type", video.getString("_kind").equals("news") ? 3 : 1)
                .put("likeCount", String.valueOf(likes(video))).put("commentCount", String.valueOf(comments(vid)))
                .put("loveStatus", likers != null && likers.contains(user) ? "1" : "0")
                .put("status", "2").put("isDeleted", "0").put("isPay", 0).put("coin", video.optInt("coin"));
    }

    /** The comments made, read from comments.json at the first ask after a reset. */
    private static Map<Integer, JSONObject> comments() throws Exception {
        if (made == null) {
            made = new LinkedHashMap<Integer, JSONObject>();
            JSONArray list = new JSONArray(WebServer.data("video/comments.json"));
            lastId = 0;
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                made.put(c.getInt("id"), c);
                lastId = Math.max(lastId, c.getInt("id"));
            }
        }
        return made;
    }

    /** The video's comments (pid 0) or the replies to comment pid, oldest first. */
    private static List<JSONObject> children(int vid, int pid) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : comments().values()) {
            if (c.getInt("vid") == vid && c.optInt("pid") == pid) {
                list.add(c);
            }
        }
        return list;
    }

    /** A comment as the client reads it: who wrote it, its likes and whether the asker likes it. */
    private static JSONObject shown(JSONObject c, String user) throws Exception {
        Set<String> likers = COMMENT_LIKES.get(c.getInt("id"));
        String nick = Accounts.nicknames().get(c.getString("uid"));
        return new JSONObject().put("id", c.getInt("id")).put("uid", c.getString("uid"))
                .put("nickName", nick == null ? c.getString("uid") : nick).put("content", c.getString("content"))
                .put("addTime", c.getLong("addTime")).put("love", likers == null ? 0 : likers.size())
                .put("isLove", likers != null && likers.contains(user)).put("total", 0);
    }

    private static <T> List<T> page(List<T> list, int page) {
        int from = Math.max(0, (page - 1) * PAGE);
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + PAGE));
    }

    private static void set(Map<Integer, Set<String>> map, int id, String user, boolean in) {
        Set<String> users = map.get(id);
        if (users == null) {
            users = new HashSet<String>();
            map.put(id, users);
        }
        if (in) {
            users.add(user);
        } else {
            users.remove(user);
        }
    }

    private static String ok(Object data) throws Exception {
        return new JSONObject().put("code", "000000").put("msg", "").put("data", data).toString();
    }

    private static String fail(String code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).toString();
    }
}
