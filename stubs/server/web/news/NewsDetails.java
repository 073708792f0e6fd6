// Stand-in for the news server's article data: GET /news/detail/<list>/<id>.json answers the stored item
// of that id in news/<list>.json, as the news detail page reads it: its title, source, time, text, the
// stocks it names and its readers' comments, under "data".
package server.web.news;

import org.json.JSONArray;
import org.json.JSONObject;

import server.web.WebServer;

public final class NewsDetails implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String[] parts = request.path.substring("/news/detail/".length()).split("/");
        String stored = parts.length == 2 && parts[1].endsWith(".json") ? WebServer.data("news/" + parts[0] + ".json") : null;
        if (stored == null) {
            return null;
        }
        String id = parts[1].substring(0, parts[1].length() - ".json".length());
        JSONArray items = new JSONArray(WebServer.rooted(request, stored));
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (id.equals(item.optString("id"))) {
                JSONObject data = new JSONObject().put("id", id).put("title", item.optString("title"))
                        .put("source", item.optString("source")).put("otime", item.optString("otime"))
                        .put("text", item.optString("text", item.optString("title")))
                        .put("stock", item.optJSONArray("stock") != null ? item.getJSONArray("stock") : new JSONArray())
                        .put("comments", item.optJSONArray("comments") != null ? item.getJSONArray("comments") : new JSONArray());
                return new JSONObject().put("header", new JSONObject().put("error", 0)).put("data", data).toString();
            }
        }
        return null;
    }
}
