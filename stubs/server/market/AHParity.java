// Part of the stand-in for the market server: 2998, the AH shares (港股通's AH股): each company listed both
// as an A share (type 1) and in Hong Kong (type 1 of an HK code), paired by their name in stocks.csv, with each side's
// last price, previous close and decimals and the A share's premium over the H share (溢价率, 1/10 %),
// the H price turned into yuan at the Hong Kong dollar's central parity of the data (IBHKDCNYC). The
// request asks for the first row, the row count and the order (0 the highest premium first); the reply:
// the total, the first row, the row count, then per pair the A side, the H side, the premium, the A
// share's code, the name and the H share's code.
package server.market;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class AHParity implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        int from = request.i32();
        int count = request.i32();
        int order = request.u8();
        MarketData data = MarketData.get();
        MarketData.Stock rate = data.stock("IBHKDCNYC");
        final List<Object[]> pairs = new ArrayList<Object[]>();
        for (MarketData.Stock a : data.stocks.values()) {
            if (a.type != 1 || a.code.startsWith("HK")) {
                continue;
            }
            for (MarketData.Stock h : data.stocks.values()) {
                if (h.type == 1 && h.code.startsWith("HK") && h.name.equals(a.name)) {
                    double hInYuan = h.last / h.scale() * rate.last / rate.scale();
                    int premium = (int) Math.round((a.last / a.scale() / hInYuan - 1) * 1000);
                    pairs.add(new Object[] {a, h, premium});
                }
            }
        }
        Comparator<Object[]> byPremium = new Comparator<Object[]>() {
            @Override
            public int compare(Object[] x, Object[] y) {
                return Integer.compare((Integer) x[2], (Integer) y[2]);
            }
        };
        Collections.sort(pairs, order == 0 ? Collections.reverseOrder(byPremium) : byPremium);
        from = Math.max(0, Math.min(from, pairs.size()));
        int to = Math.min(pairs.size(), from + Math.max(0, count));
        Wire.Out out = new Wire.Out().u16(pairs.size()).u16(from).u16(to - from);
        for (Object[] p : pairs.subList(from, to)) {
            MarketData.Stock a = (MarketData.Stock) p[0];
            MarketData.Stock h = (MarketData.Stock) p[1];
            out.i32(a.last).i32(a.prevClose()).u8(a.decimals).i32(h.last).i32(h.prevClose()).u8(h.decimals)
                    .i32((Integer) p[2]).str(a.code).str(a.name).str(h.code);
        }
        return out.toBytes();
    }
}
