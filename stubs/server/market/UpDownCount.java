// Part of the stand-in for the market server: 2206, how many stocks of an index's exchange rose, held
// and fell today, with the volume and the amount (10,000 yuan) of the rising and of the falling ones.
package server.market;

final class UpDownCount implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        MarketData.Stock index = MarketData.get().stock(request.str());
        if (index == null) {
            return new byte[0];
        }
        int[] count = new int[3];
        long[] volume = new long[3];
        long[] amount = new long[3];
        for (MarketData.Stock s : MarketData.get().stocks.values()) {
            if (s.type != 1 || s.market() != index.market()) {
                continue;
            }
            int k = s.last > s.prevClose() ? 0 : s.last == s.prevClose() ? 1 : 2;
            count[k]++;
            volume[k] += s.volume;
            amount[k] += s.amount / 10000;
        }
        return new Wire.Out().u16(count[0]).u16(count[1]).u16(count[2])
                .packed(volume[0]).packed(volume[2]).packed(amount[0]).packed(amount[2]).toBytes();
    }
}
