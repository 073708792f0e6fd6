// Part of the stand-in for the market server: 2955, a list of stock records. The request names the
// list and the field mask; lists 101, 106, 107 and 60011 then name their codes, any other list asks for a
// sort field, a direction (0 highest first), the first row and the row count. The reply: the list,
// the mask, the list's total, the row count, the records. 2971, the quotes of the stocks that news rows
// name, asks as list 107 does and gets the same reply.
package server.market;

import java.util.List;

final class StockList implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) throws Exception {
        int list = request.u16();
        int mask = request.u16();
        List<MarketData.Stock> stocks;
        int from = 0;
        int count;
        if (Records.namesCodes(list)) {
            stocks = Records.of(request.strs());
            count = stocks.size();
        } else {
            int field = request.u8();
            int direction = request.u8();
            from = request.u16();
            count = request.u16();
            stocks = Records.list(list);
            Records.sort(stocks, field, direction);
        }
        return rows(new Wire.Out().u16(list).u16(mask), stocks, from, count, mask, false);
    }

    /** The total, the row count and the records of the rows asked for. */
    static byte[] rows(Wire.Out out, List<MarketData.Stock> stocks, int from, int count, int mask, boolean wide) {
        from = Math.min(from, stocks.size());
        int to = Math.min(stocks.size(), from + count);
        out.u16(stocks.size()).u16(to - from);
        for (MarketData.Stock s : stocks.subList(from, to)) {
            Records.write(out, s, mask, wide);
        }
        return out.toBytes();
    }
}
