// Part of the stand-in for the market server: 3211, the last trades of a share transfer system (三板) stock, which
// the stock screen asks instead of 2941, in 2941's layout, oldest first. The data hold no single trades of these
// stocks: each minute of minutes.csv that traded is taken as one trade at its price and volume, at the minute's
// start (HHmm00), a buy when the price rose or held from the minute before (the first, from the previous close).
package server.market;

import java.util.ArrayList;
import java.util.List;

final class TransferTrades implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        MarketData.Stock s = MarketData.get().stock(request.str());
        request.i32();
        int count = request.u16();
        if (s == null) {
            return new byte[0];
        }
        List<int[]> trades = new ArrayList<int[]>();
        for (int i = 0; i < s.minutes.length; i++) {
            int[] m = s.minutes[i];
            if (m[2] > 0) {
                trades.add(new int[] {m[0] * 100, s.boughtPart(i) > 0 ? m[1] | 0x80000000 : m[1], m[2]});
            }
        }
        int from = Math.max(0, trades.size() - count);
        Wire.Out out = new Wire.Out().u8(0).i32(trades.size()).u16(trades.size() - from);
        for (int[] t : trades.subList(from, trades.size())) {
            out.i32(t[0]).i32(t[1]).i32(t[2]);
        }
        return out.toBytes();
    }
}
