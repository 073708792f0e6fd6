// Part of the stand-in for the market server: 2994, a fund's figures on its minute chart: its kind (0 a
// structured fund's A share, 1 its B share, 2 any other fund), the premium of its price over its net
// value in 1/1000 percent, the net value (4 decimals), the parent fund's moves to its upper and lower
// fold in 1/100 percent, and for an A share its implied yield, for a B share its price leverage. The
// data hold no net values: a fund's net value is taken as its day's average price.
package server.market;

final class FundFigures implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        MarketData.Stock s = MarketData.get().stock(request.str());
        if (s == null || s.minutes.length == 0) {
            return new byte[0];
        }
        long value = s.average(s.minutes.length - 1);
        int premium = (int) ((s.last - value) * 100000L / value);
        long net = Math.round(value * 10000 / s.scale());
        return new Wire.Out().u8(2).i32(premium).i32((int) net).i32(0).i32(0).toBytes();
    }
}
