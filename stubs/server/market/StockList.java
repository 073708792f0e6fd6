// Part of the stand-in for the market server: 2955, a list of stock records. The request names the
// list and the field mask; lists 101, 106, 107 and 60011 then name their codes, any other list asks for a
// sort field, a direction (0 highest first), the first row and the row count, and list 4095 then names
// the plate (a plate's stock screen), whose member stocks are listed in the record that screen reads for
// them (members). The reply: the list,
// the mask, the list's total, the row count, the records. 2971, the quotes of the stocks that news rows
// name, asks as list 107 does and gets the same reply.
package server.market;

import java.util.ArrayList;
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
            MarketData.Plate plate = list == Records.PLATE_MEMBERS ? MarketData.get().plates.get(request.str().toUpperCase()) : null;
            stocks = plate != null ? new ArrayList<MarketData.Stock>(plate.members) : Records.list(list);
            Records.sort(stocks, field, direction);
            if (plate != null) {
                return members(new Wire.Out().u16(list).u16(mask), stocks, from, count, mask);
            }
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

    /**
     * A plate's members as its stock screen reads them: the record's head, then by the mask 1 the volume
     * (after a 0 short), 16 the turnover rate (1/10000), 2048 the change in thousandths of a yuan (0, read
     * as --, where a short cannot hold it; then nothing kept: zeros), 0x8000 whether it can be lent (flag R).
     */
    private static byte[] members(Wire.Out out, List<MarketData.Stock> stocks, int from, int count, int mask) {
        from = Math.min(from, stocks.size());
        int to = Math.min(stocks.size(), from + count);
        out.u16(stocks.size()).u16(to - from);
        for (MarketData.Stock s : stocks.subList(from, to)) {
            out.str(s.code).str(s.name).u8(s.decimals).u8(s.type).i32(s.prevClose()).i32(s.open).i32(s.last)
                    .i32(s.high).i32(s.low).packed(s.amount / 10000);
            if ((mask & 1) != 0) {
                out.u16(0).packed(s.volume);
            }
            if ((mask & 16) != 0) {
                out.u16(s.turnover());
            }
            if ((mask & 2048) != 0) {
                long change = (s.last - s.prevClose()) * (long) Math.pow(10, 3 - s.decimals);
                out.u16(change == (short) change ? (int) change : 0).u16(0).i64(0).i64(0).i64(0).u8(0).u8(0);
            }
            if ((mask & 0x8000) != 0) {
                out.u8(s.flags.contains("R") ? 1 : 0);
            }
        }
        return out.toBytes();
    }
}
