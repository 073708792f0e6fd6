// Stand-in for the content search (汇搜) that the search screen's 搜内容 asks, computed from the query and the
// web server's data: the news lists that 功能's menu config names (news/<list>.json, each with the name of its
// menu entry) and the circle's posts and articles that server.web.circle.Circle keeps (circle.json's and those
// published since):
//   GET /search_content_url?type=全部&q=  {"ErrCode": 0, "Data": {"Docs": [..]}}: the news items whose title,
//        summary, text or source hold the query, and the posts and articles whose words or title hold it, newest
//        first, as ArticleVo items: news (Layout 0, with its list's name, source and stocks), an article as its
//        author's home page lists it, a post as the circle lists it (Layout 17, a video 18); a news item's Url is
//        its page, news/<list>/<id>.html (a 专题's too, whose own url is its list's data), which the article screen shows
package server.web.search;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import server.web.WebServer;
import server.web.chat.ChatCircle;
import server.web.circle.Circle;
import server.web.circle.HomePages;

final class ContentSearch implements WebServer.Handler {

    /** A menu entry of a news list: its name, then the list. */
    private static final Pattern LIST = Pattern.compile("\"fname\":\\s*\"([^\"]+)\"[^{}]*?\"urlPath\":\\s*\"\\$ROOT/news/(\\w+)/1\\.json\"");

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String q = request.param("q") == null ? "" : request.param("q").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<JSONObject>();
        if (!q.isEmpty()) {
            List<String> lists = new ArrayList<String>();
            Matcher m = LIST.matcher(WebServer.data("files/wap/data/mobileconfig/menu_config.json"));
            while (m.find()) {
                if (lists.contains(m.group(2))) {
                    continue;
                }
                lists.add(m.group(2));
                JSONArray items = new JSONArray(WebServer.rooted(request, WebServer.data("news/" + m.group(2) + ".json")));
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (holds(q, item.optString("title"), item.optString("summary"), item.optString("text"), item.optString("source"))) {
                        found.add(news(m.group(1), request.root + "/news/" + m.group(2) + "/" + item.optString("id") + ".html", item));
                    }
                }
            }
            for (JSONObject post : Circle.posts()) {
                if (holds(q, post.optString("title"), post.optString("content"))) {
                    found.add(post.optInt("type", 1) == 2 ? HomePages.article(request, post) : ChatCircle.listed(request, post));
                }
            }
        }
        found.sort((a, b) -> b.optString("Pubdate").compareTo(a.optString("Pubdate")));
        return new JSONObject().put("ErrCode", 0).put("Data", new JSONObject().put("Docs", new JSONArray(found))).toString();
    }

    private static boolean holds(String q, String... texts) {
        for (String text : texts) {
            if (text.toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
        }
        return false;
    }

    /** A news item of the list named so, as a news row that opens its page (NewsPages) on the article screen. */
    private static JSONObject news(String list, String page, JSONObject item) throws Exception {
        JSONArray stocks = new JSONArray();
        JSONArray named = item.optJSONArray("stock");
        for (int i = 0; named != null && i < named.length(); i++) {
            stocks.put(named.getJSONObject(i).optString("code"));
        }
        return new JSONObject().put("_type", "news").put("Layout", 0).put("Id", item.optString("id"))
                .put("Title", item.optString("title")).put("Summary", item.optString("summary", item.optString("text")))
                .put("Source", item.optString("source")).put("Pubdate", item.optString("otime"))
                .put("DisplayCategory", list).put("Url", page).put("RelatedStocks", stocks);
    }
}
