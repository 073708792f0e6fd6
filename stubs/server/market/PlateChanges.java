// Part of the stand-in for the market server: 3001's sub-command 401, the day's abnormal moves of the
// plates (板块异动) that the 板块 page asks for: each plate of plates.csv with the largest move of its
// index over five minutes of today's minute line and the minute that move ended at, in the order of
// those minutes, the earliest first, as the JSON that the page reads ({"data":[{"code","name","time","chg","spd","stks"}]}); a
// move's stocks (stks: sc, snm, schg) are the members that moved its way over those five minutes, the
// largest move first, with their change of the day.
package server.market;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class PlateChanges {

    static final int SUB = 401;

    private PlateChanges() {
    }

    static String json() {
        List<Object[]> moves = new ArrayList<Object[]>();
        for (MarketData.Plate p : MarketData.get().plates.values()) {
            int[][] m = p.index.minutes;
            int best = 0;
            int at = m.length - 1;
            for (int i = 5; i < m.length; i++) {
                int move = (int) ((m[i][1] - m[i - 5][1]) * 10000L / m[i - 5][1]);
                if (Math.abs(move) > Math.abs(best)) {
                    best = move;
                    at = i;
                }
            }
            moves.add(new Object[] {p, best, m[at][0], at});
        }
        Collections.sort(moves, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return (Integer) a[2] - (Integer) b[2];
            }
        });
        JsonArray data = new JsonArray();
        for (Object[] move : moves) {
            MarketData.Plate p = (MarketData.Plate) move[0];
            int time = (Integer) move[2];
            JsonObject item = new JsonObject();
            item.addProperty("code", p.code);
            item.addProperty("name", p.name);
            item.addProperty("time", String.format("%02d:%02d", time / 100, time % 100));
            item.addProperty("chg", String.format("%.2f%%", p.index.rate() / 100.0));
            item.addProperty("spd", String.format("%.2f%%", (Integer) move[1] / 100.0));
            item.add("stks", leaders(p, (Integer) move[3], (Integer) move[1]));
            data.add(item);
        }
        JsonObject json = new JsonObject();
        json.add("data", data);
        return json.toString();
    }

    /** The plate's members that moved the way of its move over the five minutes up to minute at. */
    private static JsonArray leaders(MarketData.Plate p, final int at, int move) {
        List<MarketData.Stock> led = new ArrayList<MarketData.Stock>();
        for (MarketData.Stock s : p.members) {
            if (move != 0 && Integer.signum(fiveMinutes(s, at)) == Integer.signum(move)) {
                led.add(s);
            }
        }
        Collections.sort(led, new Comparator<MarketData.Stock>() {
            @Override
            public int compare(MarketData.Stock a, MarketData.Stock b) {
                return Math.abs(fiveMinutes(b, at)) - Math.abs(fiveMinutes(a, at));
            }
        });
        JsonArray stks = new JsonArray();
        for (MarketData.Stock s : led) {
            JsonObject stk = new JsonObject();
            stk.addProperty("sc", s.code);
            stk.addProperty("snm", s.name);
            stk.addProperty("schg", String.format("%.2f%%", s.rate() / 100.0));
            stks.add(stk);
        }
        return stks;
    }

    /** A stock's move over the five minutes up to minute at, in 1/10000. */
    private static int fiveMinutes(MarketData.Stock s, int at) {
        int[][] m = s.minutes;
        return at < 5 ? 0 : (int) ((m[at][1] - m[at - 5][1]) * 10000L / m[at - 5][1]);
    }
}
