// Stand-in for the video servers' recommendation feeds (NetworkConfig.shortVideoServerUrl + "/videonews/list"
// and "/shortvideo/recommend", NetworkConfig.videoServerUrl + "/dzhvideo/recommend"): each asker (uid) gets the
// feed's videos in its data files' order, size at a time, each video once: mode 0 (the first load) starts the
// asker's feed again, another mode or none goes on where the last answer stopped; past the last video Docs is
// empty. The videos marked "top" come as Top with each first load or refresh (mode 0 or 1), not in Docs. Each
// video's likes and comments are counted by VideoService; following is 1 when the token's user follows the video's
// author in the follows that the friends-circle service keeps (server.web.circle.Circle, which 关注 changes).
// Reply: {"Data": {"Request": {"mode"}, "Docs": [...], "Top": [...]}}, each video with its url under $ROOT.
package server.web.video;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;
import server.web.circle.Circle;

final class VideoFeed implements WebServer.Handler {

    private final String[] files;
    /** Per asker, how many of the feed's videos it has been given. */
    private final Map<String, Integer> given = new ConcurrentHashMap<String, Integer>();

    VideoFeed(String... files) {
        this.files = files;
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String uid = request.param("uid") != null ? request.param("uid") : "";
        int mode = request.param("mode") != null ? Integer.parseInt(request.param("mode")) : -1;
        int size = request.param("size") != null ? Integer.parseInt(request.param("size")) : 10;
        JSONArray docs = new JSONArray();
        JSONArray top = new JSONArray();
        JSONArray feed = new JSONArray();
        String user = request.param("token") == null ? null : SignIn.user(request.param("token"));
        List<String> follows = user == null ? new ArrayList<String>() : Circle.follows(user);
        for (String file : files) {
            JSONArray videos = new JSONArray(WebServer.data("video/" + file));
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                video.put("url", request.root + "/video/" + video.getInt("vid") + ".mp4")
                        .put("love", VideoService.likes(video)).put("comment", VideoService.comments(video.getInt("vid")))
                        .put("following", follows.contains(video.getString("uid")) ? 1 : 0);
                if (video.optInt("top") == 1) {
                    top.put(video);
                } else {
                    feed.put(video);
                }
            }
        }
        int from = mode == 0 ? 0 : given.getOrDefault(uid, 0);
        for (int i = from; i < feed.length() && docs.length() < size; i++) {
            docs.put(feed.get(i));
        }
        given.put(uid, from + docs.length());
        JSONObject data = new JSONObject().put("Request", new JSONObject().put("mode", mode)).put("Docs", docs);
        if (mode == 0 || mode == 1) {
            data.put("Top", top);
        }
        return new JSONObject().put("Data", data).toString();
    }

    @Override
    public void reset() {
        given.clear();
    }
}
