// Part of the stand-in for the program's web server: a stock's news lists (its news, announcements
// and reports) from stock_news.json, under the stock's path (market, last two digits, code):
// list/N.json all of them, gsgg/N.json the announcements (type 4), yjbg/N.json the reports (type
// 2), newest first, ten a page, with the next page's address in the header. A plate's
// (/default_plate_new_url/BI/<nn>/<code>/..., NetworkConfig.DEFAULT_PLATE_NEW_URL) are those of its
// member stocks of the market data's plates.csv. An item's row names its page, /wap/news/<id>.html
// (FundNews' rows too): its title, source, time and text, as NewsPages writes a news item's page.
package server.web;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

final class StockNews implements WebServer.Handler {

    private static final int PAGE = 10;

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        if (request.path.startsWith("/wap/news/")) {
            return item(request.path.substring("/wap/news/".length()));
        }
        // .../SH/19/600519/gsgg/1.json
        String[] parts = request.path.split("/");
        if (parts.length < 6) {
            return null;
        }
        int n = parts.length;
        String code = parts[n - 5] + parts[n - 3];
        String kind = parts[n - 2];
        int page = Integer.parseInt(parts[n - 1].replace(".json", ""));
        int type = "gsgg".equals(kind) ? 4 : "yjbg".equals(kind) ? 2 : "list".equals(kind) ? 0 : -1;
        if (type < 0) {
            return null;
        }
        JSONObject news = new JSONObject(WebServer.data("stock_news.json"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (String one : codes(code.toUpperCase())) {
            JSONArray all = news.optJSONArray(one); // a stock without news: none
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject item = all.getJSONObject(i);
                if (type == 0 || item.getInt("type") == type) {
                    JSONObject row = new JSONObject(item.toString()).put("url", request.root + "/wap/news/" + item.getString("id") + ".html");
                    if (!request.path.startsWith("/stock_news_url/")) {
                        row.remove("type"); // a news list (NewsAdapter) reads type 2 as a 专题 of its own
                    }
                    found.add(row);
                }
            }
        }
        found.sort((a, b) -> b.optString("otime").compareTo(a.optString("otime")));
        return page(request, found, page);
    }

    /** The page of the item that the name (<id>.html) names, of any stock's news; none for another name. */
    private static String item(String name) throws Exception {
        JSONObject news = new JSONObject(WebServer.data("stock_news.json"));
        for (Iterator<String> codes = news.keys(); codes.hasNext();) {
            JSONArray all = news.getJSONArray(codes.next());
            for (int i = 0; i < all.length(); i++) {
                if (name.equals(all.getJSONObject(i).getString("id") + ".html")) {
                    return NewsPages.page(all.getJSONObject(i));
                }
            }
        }
        return null;
    }

    /** A plate's member stocks, or the stock itself. */
    private static List<String> codes(String code) throws Exception {
        for (String[] plate : MarketWebPages.csv("plates.csv")) {
            if (plate[0].equals(code)) {
                return Arrays.asList(plate[4].trim().split(" +"));
            }
        }
        return Arrays.asList(code);
    }

    /** Page n of the found items, ten a page, with the next and the last pages' addresses beside the asked one's. */
    static String page(WebServer.Request request, List<JSONObject> found, int page) throws Exception {
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * PAGE; i < found.size() && i < page * PAGE; i++) {
            data.put(found.get(i));
        }
        String base = request.root + request.path.substring(0, request.path.lastIndexOf('/') + 1);
        JSONObject header = new JSONObject().put("error", 0)
                .put("next", page * PAGE < found.size() ? base + (page + 1) + ".json" : "")
                .put("last", base + Math.max(1, (found.size() + PAGE - 1) / PAGE) + ".json");
        return new JSONObject().put("header", header).put("data", data).toString();
    }
}
