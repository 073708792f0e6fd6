// Part of the stand-in for the program's web server: the announcements that a stock screen's 资讯 tab
// lists for a fund or a B share (NewsStockTabFragment.getStockNewsUrl, types 2, 10 and 11:
// NetworkConfig.DEFAULT_KLINE_URL_FUND/<last two digits>/<code without market>/jjgg/N.json). The code
// is the fund or B share of the market data's stocks.csv with those digits; the list is its
// announcements (type 4) of stock_news.json, newest first, ten a page, with the next page's address
// in the header.
package server.web;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class FundNews implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        // /default_kline_url_fund/02/000002/jjgg/1.json
        String[] parts = request.path.split("/");
        if (parts.length != 6 || !"jjgg".equals(parts[4]) || !parts[5].matches("[1-9][0-9]*\\.json")) {
            return null;
        }
        List<String> codes = codes(parts[3]);
        if (codes.isEmpty()) {
            return null;
        }
        JSONObject news = new JSONObject(WebServer.data("stock_news.json"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (String code : codes) {
            JSONArray items = news.optJSONArray(code);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.getInt("type") == 4) {
                    found.add(new JSONObject(item.toString()).put("url", request.root + "/wap/news/" + item.getString("id") + ".html"));
                }
            }
        }
        found.sort((a, b) -> b.optString("otime").compareTo(a.optString("otime")));
        return StockNews.page(request, found, Integer.parseInt(parts[5].replace(".json", "")));
    }

    /** The fund or B share whose code ends in the digits. */
    private static List<String> codes(String digits) throws Exception {
        List<String> codes = new ArrayList<String>();
        for (String[] stock : MarketWebPages.csv("stocks.csv")) {
            if (stock[0].substring(2).equals(digits) && ("2".equals(stock[3]) || "10".equals(stock[3]))) {
                codes.add(stock[0]);
            }
        }
        return codes;
    }
}
