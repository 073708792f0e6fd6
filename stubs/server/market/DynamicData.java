// Part of the stand-in for the market server: 2940, a stock's quote of the moment (last, open, high,
// low, volume, amount (10,000 yuan), the volume sold into the bids, the last trade's volume, the average price,
// the volume ratio) and its book: the five asks from the fifth down to the best, then the five bids
// from the best down; an index has no book.
package server.market;

final class DynamicData implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        MarketData.Stock s = MarketData.get().stock(request.str());
        if (s == null) {
            return new byte[0];
        }
        Wire.Out out = new Wire.Out()
                .u8(0)
                .i32(s.last)
                .i32(s.open)
                .i32(s.high)
                .i32(s.low)
                .packed(s.volume)
                .packed(s.amount / 10000)
                .packed(s.innerVolume())
                .i32(s.trades.isEmpty() ? s.minutes[s.minutes.length - 1][2] : s.trades.get(s.trades.size() - 1)[2])
                .i32(s.average(s.minutes.length - 1))
                .u16(s.volumeRatio());
        boolean book = s.bids[0] != null;
        out.u16(book ? 10 : 0);
        if (book) {
            for (int i = 4; i >= 0; i--) {
                out.i32(s.asks[i][0]).i32(s.asks[i][1]);
            }
            for (int i = 0; i < 5; i++) {
                out.i32(s.bids[i][0]).i32(s.bids[i][1]);
            }
        }
        return out.toBytes();
    }
}
