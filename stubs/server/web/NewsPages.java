// Stand-in for the news server's lists: GET /news/<list>/<n>.json answers page n of the stored items of
// news/<list>.json (newest first, PAGE_SIZE a page), as the news screens read it: one object in an array,
// its header naming the next page ("next") while items remain, and its items under "data".
// GET /news/<list>/<id>.html is the page of the item of that id: its title, time and text (page(item),
// which also writes the pages of a stock's news, StockNews).
package server.web;

import org.json.JSONArray;
import org.json.JSONObject;

final class NewsPages implements WebServer.Handler {

    static final int PAGE_SIZE = 10;

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String[] parts = request.path.substring("/news/".length()).split("/");
        String stored = parts.length == 2 ? WebServer.data("news/" + parts[0] + ".json") : null;
        if (stored == null || !parts[1].matches("\\d+\\.json|\\w+\\.html")) {
            return null;
        }
        JSONArray items = new JSONArray(WebServer.rooted(request, stored));
        if (parts[1].endsWith(".html")) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (parts[1].equals(item.optString("id") + ".html")) {
                    return page(item);
                }
            }
            return null;
        }
        int page = Integer.parseInt(parts[1].substring(0, parts[1].length() - ".json".length()));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(items.length(), page * PAGE_SIZE); i++) {
            data.put(items.get(i));
        }
        JSONObject header = new JSONObject().put("error", 0);
        if (page * PAGE_SIZE < items.length()) {
            header.put("next", request.root + "/news/" + parts[0] + "/" + (page + 1) + ".json");
        }
        return new JSONArray().put(new JSONObject().put("header", header).put("data", data)).toString();
    }

    /** The page of an item: its title, its source and time, and its text (its summary, else its title, when it has none). */
    static String page(JSONObject item) {
        return "<html><head><meta charset=\"utf-8\"><title>" + item.optString("title") + "</title></head><body><h3>"
                + item.optString("title") + "</h3><p>" + (item.optString("source") + " " + item.optString("otime")).trim() + "</p><p>"
                + item.optString("text", item.optString("summary", item.optString("title"))) + "</p></body></html>";
    }
}
