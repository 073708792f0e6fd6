// Stand-in for the short-video server's follow list (NetworkConfig.shortVideoServerUrl + "/api-get/queryFollowList")
// and the related videos (NetworkConfig.relatedVideoServerUrl + "/shortvideo/related"), from the follows the
// friends-circle service keeps (server.web.circle.Circle; api-put/personFollow is served by its post service) and
// the short videos' data file:
//   GET api-get/queryFollowList?userId=&pageNum=&pageSize=  {"resCode": "000000", "resData": [{userId, nickname,
//       relation ("idol", or "mutual" when he follows back), videos (the vids of his short videos)}]}, a page of them
//   GET shortvideo/related?vid=  {"Data": {"Docs": [...]}}: the other videos (short videos and video news) of the
//       video's author or topic (categoryName); for a video not in the data Docs is empty.
package server.web.video;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.web.WebServer;
import server.web.circle.Circle;

final class ShortVideoFollows implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONArray videos = new JSONArray(WebServer.data("video/shorts.json"));
        if (request.path.endsWith("/related")) {
            JSONArray news = new JSONArray(WebServer.data("video/news.json"));
            for (int i = 0; i < news.length(); i++) {
                videos.put(news.get(i));
            }
            JSONObject of = null;
            for (int i = 0; i < videos.length(); i++) {
                if (String.valueOf(videos.getJSONObject(i).getInt("vid")).equals(request.param("vid"))) {
                    of = videos.getJSONObject(i);
                }
            }
            JSONArray docs = new JSONArray();
            for (int i = 0; of != null && i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                if (video.getInt("vid") != of.getInt("vid") && (video.getString("uid").equals(of.getString("uid"))
                        || video.optString("categoryName").equals(of.optString("categoryName")))) {
                    docs.put(video.put("url", request.root + "/video/" + video.getInt("vid") + ".mp4")
                            .put("love", VideoService.likes(video)).put("comment", VideoService.comments(video.getInt("vid"))));
                }
            }
            return new JSONObject().put("Data", new JSONObject().put("Docs", docs)).toString();
        }
        String user = request.param("userId");
        int page = request.param("pageNum") == null ? 1 : Integer.parseInt(request.param("pageNum"));
        int size = request.param("pageSize") == null ? 10 : Integer.parseInt(request.param("pageSize"));
        List<String> follows = Circle.follows(user);
        JSONArray shown = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < follows.size() && i < page * size; i++) {
            String whom = follows.get(i);
            JSONArray his = new JSONArray();
            for (int j = 0; j < videos.length(); j++) {
                if (videos.getJSONObject(j).getString("uid").equals(whom)) {
                    his.put(videos.getJSONObject(j).getInt("vid"));
                }
            }
            shown.put(new JSONObject().put("userId", whom).put("nickname", Circle.nickname(whom)).put("videos", his)
                    .put("relation", Circle.follows(whom).contains(user) ? "mutual" : "idol"));
        }
        return new JSONObject().put("resCode", "000000").put("resMsg", "").put("resData", shown)
                .put("resTime", String.valueOf(System.currentTimeMillis())).toString();
    }
}
