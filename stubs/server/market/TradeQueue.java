// Part of the stand-in for the market server: 2917, the order queue at the best bid and the best ask
// of a stock (买卖队列) from queue.csv, the orders in lots as they stand in the queue at the price
// of book.csv's first level: the queue's version, the count of sides, then per side 0 (buy) or 1
// (sell), the price, the number of orders and their volumes. A stock without queue rows gets none.
package server.market;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.Servers;

final class TradeQueue implements Command {

    /** The version of the queue data. */
    private static final int VERSION = 1;

    @Override
    public byte[] answer(Wire.In request, Reply reply) throws Exception {
        MarketData.Stock s = MarketData.get().stock(request.str());
        if (s == null || s.bids[0] == null) {
            return new byte[0];
        }
        List<String[]> sides = queue(s.code, "B", "S");
        Wire.Out out = new Wire.Out().i32(VERSION).u8(sides.size());
        for (String[] side : sides) {
            boolean buy = side[1].equals("B");
            String[] orders = side[2].trim().split(" +");
            out.u8(buy ? 0 : 1).i32((buy ? s.bids : s.asks)[0][0]).i32(orders.length).u16(orders.length);
            for (String o : orders) {
                out.i32(Integer.parseInt(o));
            }
        }
        return out.toBytes();
    }

    /** The rows of queue.csv of a stock for the sides named. */
    static List<String[]> queue(String code, String... kinds) throws Exception {
        List<String> lines = Files.readAllLines(new File(new File(Servers.DIR, "market"), "queue.csv").toPath(),
                StandardCharsets.UTF_8);
        List<String[]> rows = new ArrayList<String[]>();
        for (String kind : kinds) {
            for (String line : lines.subList(1, lines.size())) {
                String[] r = line.split(",", -1);
                if (r.length > 2 && r[0].equals(code) && r[1].equals(kind)) {
                    rows.add(r);
                }
            }
        }
        return rows;
    }
}
