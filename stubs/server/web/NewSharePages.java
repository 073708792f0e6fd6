// Part of the stand-in for the program's web server: 交易's new-share pages. NEW_STOCK_INFO_URL answers the
// day's new shares as JSON ({"data": [...]}, which TradeMenuGp and MarginMenuMainFragment count for the menu's
// "只新股可以申购" tip), and so does NEW_STOCK_QUERY_HOST, which 定时申购's reminder asks at the time that the
// user saved (TimeApplyManager: "当前有…等N只股票可以申购"); NEW_STOCK_GUIDE_URL, which the new-share page's
// 购买指南 opens in the browser, is a plain page of the day's new shares and the subscription rules the trade
// stand-in applies (server.trade.NewShares). They read the trade stand-in's data file ../trade/newshares.csv
// (code,name,market,price,max).
package server.web;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.Servers;

final class NewSharePages implements WebServer.Handler {

    static void add() {
        WebServer.route("/new_stock_info_url", new NewSharePages());
        WebServer.route("/new_stock_guide_url", new NewSharePages());
        WebServer.route("/new_stock_query_host", new NewSharePages());
    }

    private static List<String[]> shares() throws Exception {
        List<String[]> out = new ArrayList<String[]>();
        List<String> lines = Files.readAllLines(new File(Servers.DIR + "/trade/newshares.csv").toPath(),
                StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            if (!line.trim().isEmpty()) {
                out.add(line.split(","));
            }
        }
        return out;
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        StringBuilder b = new StringBuilder();
        if (request.path.equals("/new_stock_info_url") || request.path.equals("/new_stock_query_host")) {
            for (String[] s : shares()) {
                b.append(b.length() == 0 ? "" : ",").append("{\"code\":\"").append(s[0]).append("\",\"name\":\"")
                        .append(s[1]).append("\",\"price\":\"").append(s[3]).append("\",\"max\":\"").append(s[4])
                        .append("\"}");
            }
            return "{\"data\":[" + b + "]}";
        }
        if (!request.path.equals("/new_stock_guide_url")) {
            return null;
        }
        for (String[] s : shares()) {
            b.append("<tr><td>").append(s[0]).append("</td><td>").append(s[1]).append("</td><td>").append(s[3])
                    .append("</td><td>").append(s[4]).append("</td></tr>");
        }
        return "<html><head><meta charset=\"utf-8\"><title>新股申购指南</title></head><body><h3>今日新股</h3>"
                + "<table><tr><th>代码</th><th>名称</th><th>发行价</th><th>申购上限(股)</th></tr>" + b + "</table>"
                + "<h3>申购规则</h3><ol><li>申购数量须为500股的整数倍。</li>"
                + "<li>申购数量不超过该新股的申购上限，也不超过您在该市场的申购额度。</li>"
                + "<li>须有该市场的股东账号。</li><li>同一只新股不能重复申购。</li>"
                + "<li>每500股配一个号，中签每签500股。</li></ol></body></html>";
    }
}
