// Stand-in for the news server's related reading under an article (NewsDetailActivity, RELATED_READING_URL):
// GET /related_reading_url?id=<id> answers {"ErrCode": 0, "Data": {"RequestDocId", "Found", "Docs": [..]}}, the
// other items of the news list (of those that 功能's menu config names, in its order) that holds the item of that
// id: first those that name one of its stocks, then the others, each group newest first, five at most; an id of
// no stored item finds none. Each is handed over with its page, news/<list>/<id>.html, which the article screen
// shows (a 专题's own url is its list's data).
package server.web.news;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import server.web.WebServer;

public final class RelatedReading implements WebServer.Handler {

    /** A menu entry of a news list: its name, then the list. */
    private static final Pattern LIST = Pattern.compile("\"fname\":\\s*\"([^\"]+)\"[^{}]*?\"urlPath\":\\s*\"\\$ROOT/news/(\\w+)/1\\.json\"");

    private static List<String> stocks(JSONObject item) {
        List<String> codes = new ArrayList<String>();
        JSONArray named = item.optJSONArray("stock");
        for (int i = 0; named != null && i < named.length(); i++) {
            codes.add(named.optJSONObject(i).optString("code"));
        }
        return codes;
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String id = String.valueOf(request.param("id"));
        List<JSONObject> related = new ArrayList<JSONObject>();
        Matcher m = LIST.matcher(WebServer.data("files/wap/data/mobileconfig/menu_config.json"));
        while (related.isEmpty() && m.find()) {
            JSONArray items = new JSONArray(WebServer.rooted(request, WebServer.data("news/" + m.group(2) + ".json")));
            JSONObject article = null;
            for (int i = 0; i < items.length(); i++) {
                article = id.equals(items.getJSONObject(i).optString("id")) ? items.getJSONObject(i) : article;
            }
            for (int i = 0; article != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item != article) {
                    List<String> shared = stocks(item);
                    shared.retainAll(stocks(article));
                    related.add(new JSONObject().put("Id", item.optString("id")).put("Title", item.optString("title"))
                            .put("Summary", item.optString("summary")).put("Pubdate", item.optString("otime"))
                            .put("Url", request.root + "/news/" + m.group(2) + "/" + item.optString("id") + ".html").put("Category", m.group(1)).put("DisplayCategory", m.group(1))
                            .put("RelatedStocks", new JSONArray(stocks(item))).put("shared", shared.size()));
                }
            }
        }
        related.sort((a, b) -> a.optInt("shared") != b.optInt("shared") ? b.optInt("shared") - a.optInt("shared")
                : b.optString("Pubdate").compareTo(a.optString("Pubdate")));
        JSONArray docs = new JSONArray();
        for (JSONObject doc : related.subList(0, Math.min(5, related.size()))) {
            doc.remove("shared");
            docs.put(doc);
        }
        return new JSONObject().put("ErrCode", 0).put("Data", new JSONObject().put("RequestDocId", id)
                .put("Found", docs.length()).put("Docs", docs)).toString();
    }
}
