// Part of the stand-in for the program's web server: the plain pages that the stock screen and the market
// pages open in the browser, computed from the market stand-in's data files (../market/):
// /cost_view_url (NetworkConfig.COST_VIEW_URL, the landscape bar's 成本 for a user not signed in; its
// address names no stock), each stock's cost distribution from its daily bars (daily.csv) and floating
// shares (stocks.csv): each day's shares bought at the day's average price, the older ones cut by that
// day's turnover; the page gives the average cost and the share held at a profit at the last close.
// /ggt_more_url/<code>/<name> (GGT_MORE_URL, the northbound chart's 更多), the stock's northbound
// holdings by day from northbound.csv, newest first.
// /ggt_volume_more_url (ggtVolumeMoreUrl, 港股通's money panel's 更多), each stock's latest northbound
// holding and its change from northbound.csv.
package server.web;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import server.Servers;

final class MarketWebPages implements WebServer.Handler {

    static void add() {
        WebServer.route("/cost_view_url", new MarketWebPages());
        WebServer.route("/ggt_more_url/", new MarketWebPages());
        WebServer.route("/ggt_volume_more_url", new MarketWebPages());
    }

    /** The rows of a data file of the market stand-in (../market), without its header. */
    static List<String[]> csv(String name) throws Exception {
        List<String[]> rows = new ArrayList<String[]>();
        List<String> lines = Files.readAllLines(new File(Servers.DIR, "market/" + name).toPath(), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            if (!line.trim().isEmpty()) {
                rows.add(line.split(",", -1));
            }
        }
        return rows;
    }

    /** The daily bars of each code, oldest first. */
    private static Map<String, List<String[]>> daily() throws Exception {
        Map<String, List<String[]>> days = new LinkedHashMap<String, List<String[]>>();
        for (String[] r : csv("daily.csv")) {
            days.computeIfAbsent(r[0], k -> new ArrayList<String[]>()).add(r);
        }
        return days;
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        StringBuilder b = new StringBuilder();
        if (request.path.equals("/cost_view_url")) {
            Map<String, List<String[]>> days = daily();
            for (String[] s : csv("stocks.csv")) {
                List<String[]> bars = days.get(s[0]);
                if (!"1".equals(s[3]) || bars == null || Long.parseLong(s[6]) == 0) {
                    continue;
                }
                TreeMap<Double, Double> chips = new TreeMap<Double, Double>();
                for (String[] d : bars) {
                    double shares = Long.parseLong(d[6]) * 100.0;
                    double turnover = Math.min(1, shares / Long.parseLong(s[6]));
                    chips.replaceAll((price, held) -> held * (1 - turnover));
                    chips.merge(Math.round(Double.parseDouble(d[7]) / shares * 100) / 100.0, turnover, Double::sum);
                }
                double close = Double.parseDouble(bars.get(bars.size() - 1)[5]);
                double all = 0, cost = 0, profit = 0;
                for (Map.Entry<Double, Double> c : chips.entrySet()) {
                    all += c.getValue();
                    cost += c.getKey() * c.getValue();
                    profit += c.getKey() <= close ? c.getValue() : 0;
                }
                b.append("<tr><td>").append(s[1]).append("（").append(s[0]).append("）</td><td>")
                        .append(String.format("%.2f", close)).append("</td><td>").append(String.format("%.2f", cost / all))
                        .append("</td><td>").append(String.format("%.1f%%", profit / all * 100)).append("</td></tr>");
            }
            return page("筹码分布", "<h3>筹码分布</h3><p>登录后可在K线图上查看个股的成本分布。</p><table><tr><th>股票</th>"
                    + "<th>收盘价</th><th>平均成本</th><th>获利比例</th></tr>" + b + "</table>");
        }
        if (request.path.startsWith("/ggt_more_url/")) {
            String[] parts = request.path.substring("/ggt_more_url/".length()).split("/");
            String name = parts.length > 1 ? parts[1] : "";
            List<String[]> held = new ArrayList<String[]>();
            for (String[] r : csv("northbound.csv")) {
                if (r[0].equalsIgnoreCase(parts[0])) {
                    held.add(0, r);
                }
            }
            for (String[] r : held) {
                b.append("<tr><td>").append(r[1]).append("</td><td>").append(r[2]).append("%</td><td>")
                        .append(String.format("%+,d", Long.parseLong(r[3]))).append("</td></tr>");
            }
            return page(name + " 北向资金", "<h3>" + name + "（" + parts[0] + "）北向资金持股</h3>"
                    + (held.isEmpty() ? "<p>暂无北向资金持股数据</p>" : "<table><tr><th>日期</th><th>持股占流通股比</th>"
                    + "<th>持股变动(股)</th></tr>" + b + "</table>"));
        }
        if (request.path.equals("/ggt_volume_more_url")) {
            Map<String, String[]> last = new TreeMap<String, String[]>();
            for (String[] r : csv("northbound.csv")) {
                last.put(r[0], r);
            }
            Map<String, String> names = new LinkedHashMap<String, String>();
            for (String[] s : csv("stocks.csv")) {
                names.put(s[0], s[1]);
            }
            for (String[] r : last.values()) {
                b.append("<tr><td>").append(names.get(r[0])).append("（").append(r[0]).append("）</td><td>").append(r[1])
                        .append("</td><td>").append(r[2]).append("%</td><td>").append(String.format("%+,d", Long.parseLong(r[3])))
                        .append("</td></tr>");
            }
            return page("沪深港通资金", "<h3>北向资金持股</h3><table><tr><th>股票</th><th>日期</th><th>持股占流通股比</th>"
                    + "<th>持股变动(股)</th></tr>" + b + "</table>");
        }
        return null;
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }
}
