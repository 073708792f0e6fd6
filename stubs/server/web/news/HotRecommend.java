// Stand-in for the friend-circle server's recommended accounts (NetworkConfig.ch + "/hotrecommend"):
// the first "size" accounts of news/hotrecommend.json, as the 圈子 page reads them for a visitor who is
// not signed in, with the address of the page of all of them.
package server.web.news;

import org.json.JSONArray;
import org.json.JSONObject;

import server.web.WebServer;

public final class HotRecommend implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONArray stored = new JSONArray(WebServer.rooted(request, WebServer.data("news/hotrecommend.json")));
        int size = request.param("size") != null ? Integer.parseInt(request.param("size")) : stored.length();
        JSONArray data = new JSONArray();
        for (int i = 0; i < Math.min(size, stored.length()); i++) {
            data.put(stored.get(i));
        }
        JSONObject result = new JSONObject().put("url", request.root + "/pages/notice.html").put("data", data);
        return new JSONObject().put("error", JSONObject.NULL).put("result", result).toString();
    }
}
