// Part of the stand-in for the program's web server: a stock's pages that the stock screen opens, in
// their plainest form, from the market data's stocks.csv and the web data's stock_news.json:
// /f10/<code>?type=N (Functions.getF10Url), the stock's profile (name, code, total and floating
// shares) with its announcements; /plate_f10/<code without BI> (Functions.getPlateF10Url), a plate's
// profile from plates.csv (name, code, kind) with its member stocks; /ask_and_answer_url<market><code> (NetworkConfig.ASK_AND_ANSWER_URL),
// the stock's questions and answers page, which names the stock and its questions (none are kept).
package server.web;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import server.Servers;

final class StockPages implements WebServer.Handler {

    static void add() {
        WebServer.route("/f10/", new StockPages());
        WebServer.route("/plate_f10/", new StockPages());
        WebServer.route("/ask_and_answer_url", new StockPages());
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        if (request.path.startsWith("/f10/")) {
            String[] stock = stock(request.path.substring("/f10/".length()));
            if (stock == null) {
                return null;
            }
            StringBuilder notices = new StringBuilder();
            JSONArray news = new JSONObject(WebServer.data("stock_news.json")).optJSONArray(stock[0]);
            for (int i = 0; news != null && i < news.length(); i++) {
                JSONObject item = news.getJSONObject(i);
                if (item.getInt("type") == 4) {
                    notices.append("<li>").append(escape(item.getString("title"))).append(" ")
                            .append(escape(item.getString("otime"))).append("</li>");
                }
            }
            return page(stock[1] + " F10", "<h3>公司概况</h3><p>" + escape(stock[1]) + "（" + stock[0] + "）</p>"
                    + "<p>总股本：" + shares(stock[5]) + "</p><p>流通股本：" + shares(stock[6]) + "</p>"
                    + "<h3>公司公告</h3><ul>" + (notices.length() == 0 ? "<li>暂无公告</li>" : notices) + "</ul>");
        }
        if (request.path.startsWith("/plate_f10/")) {
            for (String[] plate : MarketWebPages.csv("plates.csv")) {
                if (plate[0].substring(2).equals(request.path.substring("/plate_f10/".length()))) {
                    StringBuilder members = new StringBuilder();
                    for (String member : plate[4].trim().split(" +")) {
                        String[] stock = stock(member);
                        members.append("<li>").append(escape(stock == null ? member : stock[1])).append("（").append(member).append("）</li>");
                    }
                    return page(plate[1] + " F10", "<h3>板块概况</h3><p>" + escape(plate[1]) + "（" + plate[0] + "），"
                            + escape(plate[3]) + "板块</p><h3>成分股</h3><ul>" + members + "</ul>");
                }
            }
            return null;
        }
        String[] stock = stock(request.path.substring("/ask_and_answer_url".length()));
        if (stock == null) {
            return null;
        }
        return page(stock[1] + " 问答", "<h3>" + escape(stock[1]) + "（" + stock[0] + "）问答</h3><p>暂无问答</p>");
    }

    /** The row of stocks.csv of a code with its market, or of the six digits alone (a stock before an index). */
    private static String[] stock(String code) throws Exception {
        List<String> rows = Files.readAllLines(new File(Servers.DIR, "market/stocks.csv").toPath(), StandardCharsets.UTF_8);
        String[] found = null;
        for (String row : rows.subList(1, rows.size())) {
            String[] r = row.split(",", -1);
            if (r[0].equalsIgnoreCase(code)) {
                return r;
            }
            if (r[0].substring(2).equals(code) && (found == null || "0".equals(found[3]))) {
                found = r;
            }
        }
        return found;
    }

    /** Shares as 亿股 with two decimals. */
    private static String shares(String count) {
        return String.format("%.2f亿股", Long.parseLong(count) / 1e8);
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
