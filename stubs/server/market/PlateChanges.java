// Part of the stand-in for the market server: 3001's sub-command 401, the day's abnormal moves of the
// plates (板块异动) that the 板块 page asks for: each plate of plates.csv with the largest move of its
// index over five minutes of today's minute line and the minute that move ended at, the largest
// moves first, as the JSON that the page reads ({"data":[{"code","name","time","chg","spd"}]}).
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
            moves.add(new Object[] {p, best, m[at][0]});
        }
        Collections.sort(moves, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Math.abs((Integer) b[1]) - Math.abs((Integer) a[1]);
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
            data.add(item);
        }
        JsonObject json = new JsonObject();
        json.add("data", data);
        return json.toString();
    }
}
