// Part of the web server stand-in (stubs/server/web): the share to the friends circle (慧友圈),
//   GET /huixin_share_url?title=&desc=&url=&token=&icon=  {"err":0,"msg":""}: the token's user shares the page
//        (its title, link and icon) with the words desc; the share is kept as the user's post in what Circle
//        keeps, so that it is listed for the user's followers and on the user's home page.
// A guest or an unknown token gets err 1 with the reason; a share without a link, err 2.
package server.web.circle;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;

public final class CircleShares implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String user = SignIn.user(request.param("token"));
        if (user == null) {
            return reply(1, "请先登录");
        }
        String url = request.param("url");
        if (url == null || url.isEmpty()) {
            return reply(2, "分享内容不存在");
        }
        String desc = request.param("desc");
        Circle.publish(new JSONObject().put("author", user).put("type", 1)
                .put("title", request.param("title") == null ? "" : request.param("title"))
                .put("content", desc == null ? "" : desc).put("url", url)
                .put("icon", request.param("icon") == null ? "" : request.param("icon"))
                .put("attachmentList", new JSONArray()).put("attachmentType", 0).put("scope", "public")
                .put("stocks", new JSONArray()));
        return reply(0, "");
    }

    private static String reply(int err, String msg) throws Exception {
        return new JSONObject().put("err", err).put("msg", msg).toString();
    }
}
