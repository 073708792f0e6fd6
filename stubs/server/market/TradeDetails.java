// Part of the stand-in for the market server: 2941, the last trades of a stock (as many as asked),
// oldest first: time (HHmmss), price with the top bit set for a buy, volume.
package server.market;

import java.util.List;

final class TradeDetails implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        MarketData.Stock s = MarketData.get().stock(request.str());
        request.i32();
        int count = request.u16();
        if (s == null) {
            return new byte[0];
        }
        List<int[]> trades = s.trades;
        int from = Math.max(0, trades.size() - count);
        Wire.Out out = new Wire.Out().u8(0).i32(trades.size()).u16(trades.size() - from);
        for (int[] t : trades.subList(from, trades.size())) {
            out.i32(t[0]).i32(t[3] == 1 ? t[1] | 0x80000000 : t[1]).i32(t[2]);
        }
        return out.toBytes();
    }
}
