// Stand-in for the push server's 尾盘动能 service (/weipanmiracle/query?sub=1&obj=&mincount=&qid=WPDN), which
// StockVo.getWPDNData asks through DzhMarketCloudPushManager for the strip under the minute chart
// (MinChartIndexSwitchView) and its right view (MinChartFutureMinView). Computed from the market stand-in's data
// (../market: daily.csv, whose last close is the previous close and whose last day is the day before today;
// minutes.csv, today's minutes): the day's last mincount minutes are matched against each earlier run of as many
// of the day's minutes (the correlation of their prices); the 30 minutes that followed the best-matching run are
// the forecast of the 30 minutes after the last traded minute (after 15:00, the next weekday's from 9:30).
// The answer, {"RepDataWeiPanMiracleOutput": [a WPDNResult]}: Obj the stock; CorrelationR that best correlation in
// percent (0 when none is positive); FenshiZhangFu the last traded minute and the 30 forecast minutes, each its
// time (seconds, on this machine's clock, as the app reads it) and its rise in percent over the minute before (the
// first: over the previous close), which the views compound from the last price; EnergyValue the forecast's rise
// over its 30 minutes in hundredths of a percent. A stock with too few minutes for two runs is answered with none.
package server.push;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.MarketData;

final class WeiPanMiracle {

    private static final int FORECAST = 30;

    private WeiPanMiracle() {
    }

    static JSONObject answer(String code, int count) throws Exception {
        MarketData.Stock s = null;
        for (MarketData.Stock t : MarketData.get().stocks.values()) {
            if (t.code.equalsIgnoreCase(code)) {
                s = t;
            }
        }
        int n = s == null ? 0 : s.minutes.length;
        int length = Math.min(count, n / 2);
        JSONArray results = new JSONArray();
        if (s == null || s.daily.isEmpty() || length < 2 || n < length + FORECAST + 1) {
            return new JSONObject().put("RepDataWeiPanMiracleOutput", results);
        }
        double close = s.prevClose() / s.scale();
        int lastDay = (int) s.daily.get(s.daily.size() - 1)[0];
        List<Double> prices = new ArrayList<Double>();
        for (int[] m : s.minutes) {
            prices.add(m[1] / s.scale());
        }
        double[] rise = new double[n];
        for (int i = 0; i < n; i++) {
            rise[i] = (prices.get(i) / (i == 0 ? close : prices.get(i - 1)) - 1) * 100;
        }
        // the earlier run (ending before the day's last run starts, followed by 30 known minutes) most like the last run
        int best = -1;
        double correlation = -1;
        for (int end = length - 1; end < n - length && end + FORECAST < n; end++) {
            double c = correlation(prices, end - length + 1, n - length, length);
            if (best < 0 || c > correlation) {
                best = end;
                correlation = c;
            }
        }
        // today: the weekday after the last daily bar; the minutes go on through the sessions, after 15:00 into the next weekday
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(lastDay / 10000, lastDay / 100 % 100 - 1, lastDay % 100);
        nextWeekday(day);
        int time = s.minutes[n - 1][0];
        JSONArray minutes = new JSONArray().put(minute(day, time, rise[n - 1]));
        double forecast = 1;
        for (int k = 1; k <= FORECAST; k++) {
            if (time == 1500) {
                nextWeekday(day);
                time = 930;
            } else {
                time = time == 1130 ? 1301 : time % 100 == 59 ? time + 41 : time + 1;
            }
            minutes.put(minute(day, time, rise[best + k]));
            forecast *= 1 + rise[best + k] / 100;
        }
        results.put(new JSONObject().put("Obj", code).put("CorrelationR", round(Math.max(0, correlation) * 100))
                .put("EnergyValue", round((forecast - 1) * 10000)).put("FenshiZhangFu", minutes));
        return new JSONObject().put("RepDataWeiPanMiracleOutput", results);
    }

    /** Pearson's correlation of the prices of the two runs of the given length from a and from b. */
    private static double correlation(List<Double> prices, int a, int b, int length) {
        double sa = 0;
        double sb = 0;
        for (int i = 0; i < length; i++) {
            sa += prices.get(a + i);
            sb += prices.get(b + i);
        }
        double ma = sa / length;
        double mb = sb / length;
        double ab = 0;
        double aa = 0;
        double bb = 0;
        for (int i = 0; i < length; i++) {
            double da = prices.get(a + i) - ma;
            double db = prices.get(b + i) - mb;
            ab += da * db;
            aa += da * da;
            bb += db * db;
        }
        return aa == 0 || bb == 0 ? 0 : ab / Math.sqrt(aa * bb);
    }

    private static void nextWeekday(Calendar day) {
        do {
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
    }

    private static JSONObject minute(Calendar day, int time, double rise) throws Exception {
        return new JSONObject().put("Time", MarketData.seconds(day, time)).put("ZhangFu", Math.round(rise * 10000) / 10000.0);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
