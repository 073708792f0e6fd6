// Part of the stand-in for the market server: 2939, a stock's static data (name, type, decimals,
// previous close, price limits, shares, status: bit 4 a 沪股通 and bit 5 a 深股通 stock), and the search of the search screen, which sends what the
// user typed under 2939: a code of the data gets its static data; else the stocks and plates whose
// code or pinyin initials match come back under 2943, and no match at all gets an empty 2939.
package server.market;

import java.util.List;

final class StaticData implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        String query = request.str().trim().toUpperCase();
        MarketData data = MarketData.get();
        MarketData.Stock stock = data.stock(query);
        List<Object> found = SearchStocks.find(data, query);
        if (stock == null && found.size() == 1 && found.get(0) instanceof MarketData.Stock
                && ((MarketData.Stock) found.get(0)).code.substring(2).equals(query)) {
            stock = (MarketData.Stock) found.get(0);
        }
        if (stock != null) {
            return of(stock);
        }
        if (found.isEmpty()) {
            return new byte[0];
        }
        reply.command = 2943;
        return SearchStocks.list(found);
    }

    static byte[] of(MarketData.Stock s) {
        int[] limits = s.limits();
        return new Wire.Out()
                .str(s.code)
                .str(s.name)
                .u8(s.type)
                .u8(s.decimals)
                .u16(s.market())
                .i32(s.prevClose())
                .i32(limits[0])
                .i32(limits[1])
                .packed(s.floatShares / 100)
                .packed(s.totalShares / 100)
                .u8(s.flags.contains("R") ? 1 : 0)
                .i32(s.type == 0 ? 1 : 100)
                .u8(0)
                .u16(s.flags.contains("N") ? s.market() == 1 ? 0x20 : 0x10 : 0)
                .i32(0)
                .str("")
                .u16(0)
                .u8(0)
                .i64(s.extendedStatus())
                .u16(0)
                .toBytes();
    }
}
