// Stand-in for the simulated-portfolio service (COMBO_SERVER_URL) that a home page's 模拟组合 tab
// (MockTradingFragment) asks, computed from circle/combos.json (each user's portfolios: cash, holdings with their
// cost, the day it started) and the market data's daily closes (../market/daily.csv):
//   GET /combo_server_url/combo/usercombo?un=&token=   {"err": "0", "data": [{"cb_id", "cb_name", "cb_desc",
//                                                      "TotalRisk" (the return since the start), "WinRate" (the share
//                                                      of holdings above their cost), "DrawDown" (the largest fall of
//                                                      the value from a high since the start), "stat", "cb_stat"}]}:
//                                                      the user's portfolios; one under review (cb_stat 3) or refused
//                                                      (4) only to the owner (the token's user)
//   GET /combo_server_url/detail/index?cb_id=          the portfolio's page: its figures and its holdings at the
//                                                      last close; an unknown one is a 404
package server.web.circle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Servers;
import server.market.SignIn;
import server.web.WebServer;

final class Combos implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONArray combos = new JSONObject(WebServer.data("circle/combos.json")).getJSONArray("combos");
        Map<String, TreeMap<String, Double>> closes = closes();
        if (request.path.endsWith("/combo/usercombo")) {
            String user = request.param("token") == null ? null : SignIn.user(request.param("token"));
            JSONArray data = new JSONArray();
            for (int i = 0; i < combos.length(); i++) {
                JSONObject combo = combos.getJSONObject(i);
                if (combo.getString("owner").equals(request.param("un"))
                        && (combo.getInt("cb_stat") < 3 || combo.getString("owner").equals(user))) {
                    data.put(figures(combo, closes).put("cb_id", combo.getString("cb_id")).put("cb_name", combo.getString("cb_name"))
                            .put("cb_desc", combo.getString("cb_desc")).put("stat", 0).put("cb_stat", combo.getInt("cb_stat")));
                }
            }
            return new JSONObject().put("err", "0").put("data", data).toString();
        } else if (request.path.endsWith("/detail/index")) {
            for (int i = 0; i < combos.length(); i++) {
                JSONObject combo = combos.getJSONObject(i);
                if (combo.getString("cb_id").equals(request.param("cb_id"))) {
                    return page(combo, closes);
                }
            }
        }
        return null;
    }

    /** The portfolio's return, win rate and largest drawdown, as percentages. */
    private static JSONObject figures(JSONObject combo, Map<String, TreeMap<String, Double>> closes) throws Exception {
        JSONArray holdings = combo.getJSONArray("holdings");
        double start = combo.getDouble("cash");
        int above = 0;
        TreeMap<String, Double> values = new TreeMap<String, Double>();
        for (int i = 0; i < holdings.length(); i++) {
            JSONObject h = holdings.getJSONObject(i);
            start += h.getDouble("shares") * h.getDouble("cost");
            TreeMap<String, Double> days = closes.get(h.getString("code"));
            above += days.lastEntry().getValue() > h.getDouble("cost") ? 1 : 0;
            for (Map.Entry<String, Double> day : days.tailMap(combo.getString("start")).entrySet()) {
                values.merge(day.getKey(), h.getDouble("shares") * day.getValue(), Double::sum);
            }
        }
        double high = start, drawdown = 0, last = start;
        for (double value : values.values()) {
            last = value + combo.getDouble("cash");
            high = Math.max(high, last);
            drawdown = Math.max(drawdown, (high - last) / high);
        }
        return new JSONObject().put("TotalRisk", String.format("%.2f%%", (last / start - 1) * 100))
                .put("WinRate", String.format("%.2f%%", holdings.length() == 0 ? 0 : above * 100.0 / holdings.length()))
                .put("DrawDown", String.format("%.2f%%", drawdown * 100));
    }

    private static String page(JSONObject combo, Map<String, TreeMap<String, Double>> closes) throws Exception {
        JSONObject figures = figures(combo, closes);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(combo.getString("cb_name")).append("</title></head><body><h3>").append(combo.getString("cb_name"))
                .append("</h3><p>").append(Circle.nickname(combo.getString("owner"))).append(" · ").append(combo.getString("cb_desc"))
                .append("</p><p>总收益 ").append(figures.getString("TotalRisk")).append(" 胜率 ").append(figures.getString("WinRate"))
                .append(" 最大回撤 ").append(figures.getString("DrawDown")).append("</p><table><tr><th>股票</th><th>持仓</th>")
                .append("<th>成本价</th><th>现价</th><th>盈亏</th></tr>");
        JSONArray holdings = combo.getJSONArray("holdings");
        for (int i = 0; i < holdings.length(); i++) {
            JSONObject h = holdings.getJSONObject(i);
            double price = closes.get(h.getString("code")).lastEntry().getValue();
            html.append("<tr><td>").append(PostService.stockName(h.getString("code"))).append("（").append(h.getString("code"))
                    .append("）</td><td>").append(h.getInt("shares")).append("</td><td>").append(String.format("%.2f", h.getDouble("cost")))
                    .append("</td><td>").append(String.format("%.2f", price)).append("</td><td>")
                    .append(String.format("%.2f", (price - h.getDouble("cost")) * h.getDouble("shares"))).append("</td></tr>");
        }
        return html.append("</table><p>可用资金 ").append(String.format("%.2f", combo.getDouble("cash"))).append("</p></body></html>").toString();
    }

    /** Each code's daily closes by date. */
    private static Map<String, TreeMap<String, Double>> closes() throws Exception {
        Map<String, TreeMap<String, Double>> closes = new LinkedHashMap<String, TreeMap<String, Double>>();
        List<String> lines = Files.readAllLines(new File(Servers.DIR, "market/daily.csv").toPath(), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] r = line.split(",");
            closes.computeIfAbsent(r[0], k -> new TreeMap<String, Double>()).put(r[1], Double.parseDouble(r[5]));
        }
        return closes;
    }
}
