// Part of the stand-in for the market server: 2938, a list of commodity contracts (the gold market's
// 上海黄金 and the goods pages). The request names the list (lists.csv), a direction (0 highest first), a
// sort field (as 2955's), the first row and the row count. The reply: the list's total, the row count,
// then per contract its code, name, decimals, a short 0, last, previous settlement, previous close, low,
// open interest (none kept: 0), open, amount (10,000 yuan), high, settlement (0 until the close),
// volume and the previous open interest (0).
package server.market;

import java.util.List;

final class GoodsList implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) throws Exception {
        int list = request.u16();
        int direction = request.u8();
        int field = request.u8();
        int from = request.u16();
        int count = request.u16();
        List<MarketData.Stock> stocks = Records.list(list);
        Records.sort(stocks, field, direction);
        from = Math.min(from, stocks.size());
        int to = Math.min(stocks.size(), from + count);
        Wire.Out out = new Wire.Out().u16(stocks.size()).u16(to - from);
        for (MarketData.Stock s : stocks.subList(from, to)) {
            out.str(s.code).str(s.name).u8(s.decimals).u16(0)
                    .i32(s.last).i32(s.prevClose()).i32(s.prevClose()).i32(s.low).i32(0).i32(s.open)
                    .packed(s.amount / 10000).i32(s.high).i32(0).packed(s.volume).i32(0);
        }
        return out.toBytes();
    }
}
