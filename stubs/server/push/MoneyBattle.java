// Stand-in for the push server's 资金搏击 indicator (/indicator/calcv2/zjxf/gegufenshi?obj=&sub=1&qid=), which the
// minute chart's index strip (MinChartIndexSwitchView's 资金搏击, through StockVo and DzhMarketCloudPushManager)
// subscribes to: one DataContent of the asked stock under RepDataZhiBiaoShuChu, a row (ShuJu) per traded minute of
// the market server's minutes.csv (../market), its ShiJian the minute's time in seconds (today on the market's clock,
// GMT+8) and its JieGuo: the minute's net money (bought less sold, in 10,000 yuan), the 搏击线, its average over the
// last AVERAGE minutes, and a signal (1 where the line crosses up through 30, 2 where it crosses down through -30,
// else 0). The line is 100 × (bought − sold) / (bought + sold) money over the last WINDOW minutes; a minute whose price
// rose over the minute before (the first: over the previous close, the last close of daily.csv) counts its money
// (price × lots × 100) as bought, one that fell as sold, an unchanged one half each.
package server.push;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.MarketData;

final class MoneyBattle {

    private static final int WINDOW = 20;
    private static final int AVERAGE = 5;
    private static final double UP = 30;
    private static final double DOWN = -30;

    private MoneyBattle() {
    }

    /** The reply's Data for the asked stock (its market and code, e.g. SH600519). */
    static JSONObject answer(String code) throws Exception {
        MarketData.Stock s = MarketData.get().stocks.get(code);
        int[][] minutes = s == null ? new int[0][] : s.minutes;
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        double[] bought = new double[minutes.length];
        double[] sold = new double[minutes.length];
        double[] lines = new double[minutes.length];
        double last = 0;
        JSONArray rows = new JSONArray();
        for (int i = 0; i < minutes.length; i++) {
            double money = minutes[i][1] / s.scale() * minutes[i][2] * 100;
            bought[i] = money * s.boughtPart(i);
            sold[i] = money - bought[i];
            double in = 0;
            double out = 0;
            for (int j = Math.max(0, i - WINDOW + 1); j <= i; j++) {
                in += bought[j];
                out += sold[j];
            }
            lines[i] = in + out == 0 ? 0 : Math.round(10000 * (in - out) / (in + out)) / 100.0;
            double sum = 0;
            for (int j = Math.max(0, i - AVERAGE + 1); j <= i; j++) {
                sum += lines[j];
            }
            int signal = last < UP && lines[i] >= UP ? 1 : last > DOWN && lines[i] <= DOWN ? 2 : 0;
            last = lines[i];
            rows.put(new JSONObject().put("ShiJian", MarketData.seconds(day, minutes[i][0])).put("JieGuo", new JSONArray()
                    .put(Math.round((bought[i] - sold[i]) / 100) / 100.0)
                    .put(lines[i])
                    .put(Math.round(100 * sum / (i - Math.max(0, i - AVERAGE + 1) + 1)) / 100.0)
                    .put(signal)));
        }
        return new JSONObject().put("RepDataZhiBiaoShuChu", new JSONArray().put(new JSONObject().put("Obj", code).put("ShuJu", rows)));
    }
}
