// Part of the stand-in for the market server: 2206, how many stocks of an index's exchange (of a plate:
// its own stocks) rose, held and fell today, then their mean price and their mean price weighted by their
// shares (in 1/100 yuan), and the market value of their floating shares and of all their shares (in 100 million yuan,
// as the stock screen's header reads an index's, a plate's too).
package server.market;

final class UpDownCount implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        MarketData.Stock index = MarketData.get().stock(request.str());
        if (index == null) {
            return new byte[0];
        }
        int[] count = new int[3];
        double prices = 0;
        double floatValue = 0;
        double totalValue = 0;
        long shares = 0;
        MarketData.Plate plate = MarketData.get().plates.get(index.code);
        for (MarketData.Stock s : plate != null ? plate.members : MarketData.get().stocks.values()) {
            if (plate == null && (s.type != 1 || !s.code.startsWith(index.code.substring(0, 2)))) {
                continue;
            }
            int k = s.last > s.prevClose() ? 0 : s.last == s.prevClose() ? 1 : 2;
            count[k]++;
            double price = s.last / s.scale();
            prices += price;
            floatValue += s.floatShares * price;
            totalValue += s.totalShares * price;
            shares += s.totalShares;
        }
        int n = count[0] + count[1] + count[2];
        return new Wire.Out().u16(count[0]).u16(count[1]).u16(count[2])
                .i32(n == 0 ? 0 : (int) Math.round(prices * 100 / n))
                .i32(shares == 0 ? 0 : (int) Math.round(totalValue * 100 / shares))
                .i32((int) Math.round(floatValue / 1e8)).i32((int) Math.round(totalValue / 1e8)).toBytes();
    }
}
