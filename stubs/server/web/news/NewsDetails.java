// Stand-in for the news server's article data: GET /news/detail/<list>/<id>.json answers the stored item
// of that id in news/<list>.json, as the news detail page reads it: its title, source, time, text, the
// stocks it names and its readers' comments, under "data"; a POST there (form: content, token, deviceId) adds a
// reader's comment to the item's, named by the token's user's nickname (a guest by his device), kept until reset.
package server.web.news;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.Accounts;
import server.market.SignIn;
import server.web.WebServer;

public final class NewsDetails implements WebServer.Handler {

    /** The comments added, by list and item ("yaowen/102"). */
    private final Map<String, JSONArray> added = new ConcurrentHashMap<String, JSONArray>();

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
                JSONArray comments = item.optJSONArray("comments") != null ? item.getJSONArray("comments") : new JSONArray();
                String key = parts[0] + "/" + id;
                if ("POST".equals(request.method)) {
                    String content = request.param("content") == null ? "" : request.param("content").trim();
                    if (content.isEmpty()) {
                        return new JSONObject().put("header", new JSONObject().put("error", 1)).toString();
                    }
                    String user = SignIn.user(request.param("token"));
                    String device = String.valueOf(request.param("deviceId"));
                    String nick = user != null ? Accounts.nicknames().getOrDefault(user, user)
                            : "android股友(" + (device.length() > 3 ? device.substring(device.length() - 4) : "0000") + ")";
                    added.computeIfAbsent(key, k -> new JSONArray()).put(new JSONObject().put("nick", nick).put("content", content)
                            .put("otime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
                }
                for (int j = 0; added.containsKey(key) && j < added.get(key).length(); j++) {
                    comments.put(added.get(key).get(j));
                }
                JSONObject data = new JSONObject().put("id", id).put("title", item.optString("title"))
                        .put("source", item.optString("source")).put("otime", item.optString("otime"))
                        .put("text", item.optString("text", item.optString("title")))
                        .put("stock", item.optJSONArray("stock") != null ? item.getJSONArray("stock") : new JSONArray())
                        .put("comments", comments);
                return new JSONObject().put("header", new JSONObject().put("error", 0)).put("data", data).toString();
            }
        }
        return null;
    }

    @Override
    public void reset() {
        added.clear();
    }
}
