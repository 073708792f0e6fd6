// Part of the stand-in for the market server: 2929, the stocks that moved an exchange's index most today
// (指数贡献). The request names the exchange by the two letters of its codes, a direction (0 the lowest
// contributions first, as the program keeps the first reply as the falling side, 1 the highest first),
// the first row and the row count. The index is the exchange's first one in indexes.csv and its stocks
// are its members there; a stock's contribution is the index's previous close times its weight (its
// total shares at its previous close against all the members') times its change. The reply: the row
// count, then per stock its code, name, contribution in 1/100 of a point and change in 1/10000.
package server.market;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import server.Servers;

final class Contributions implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) throws Exception {
        String exchange = new String(new byte[] {(byte) request.u8(), (byte) request.u8()}, StandardCharsets.US_ASCII);
        int direction = request.u8();
        int from = request.u16();
        int count = request.u16();
        MarketData.Stock index = null;
        for (String line : Files.readAllLines(new File(new File(Servers.DIR, "market"), "indexes.csv").toPath(),
                StandardCharsets.UTF_8)) {
            String code = line.split(",", -1)[0];
            if (index == null && code.startsWith(exchange.toUpperCase())) {
                index = MarketData.get().stock(code);
            }
        }
        final List<MarketData.Stock> members = index == null ? new ArrayList<MarketData.Stock>() : Records.members(index.code);
        double value = 0;
        for (MarketData.Stock s : members) {
            value += s.totalShares * (s.prevClose() / s.scale());
        }
        final long[] points = new long[members.size()];
        for (int i = 0; i < points.length; i++) {
            MarketData.Stock s = members.get(i);
            points[i] = value == 0 ? 0 : Math.round(index.prevClose() / index.scale() * 100
                    * s.totalShares * ((s.last - s.prevClose()) / s.scale()) / value);
        }
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < points.length; i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Long.compare(points[a], points[b]);
            }
        });
        if (direction != 0) {
            Collections.reverse(order);
        }
        List<Integer> rows = order.subList(Math.min(from, order.size()), Math.min(order.size(), from + count));
        Wire.Out out = new Wire.Out().i32(rows.size());
        for (int i : rows) {
            MarketData.Stock s = members.get(i);
            out.str(s.code).str(s.name).i64(points[i]).u16(s.rate());
        }
        return out.toBytes();
    }
}
