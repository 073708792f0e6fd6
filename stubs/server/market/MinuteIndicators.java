// Part of the stand-in for the market server: the indicators of the strip under the minute chart
// (MinChartIndexSwitchView), computed from the stock's minutes of minutes.csv, from the position the client
// asks for (the stock's code, then the count of points it holds) to the last minute. A minute whose price
// rose over the minute before (the first: over the previous close) counts its lots as bought, one that fell
// as sold, an unchanged one half each.
// 2922 分时DDX: per minute the day's bought lots less sold ones in thousandths of the day's lots (short);
// 2923 单数差: per minute the lots between the minute's bought and sold ones (unsigned short);
// 2924 买卖总量: per minute the day's bought lots and the day's sold lots (int each).
package server.market;

final class MinuteIndicators implements Command {

    private final int command;

    MinuteIndicators(int command) {
        this.command = command;
    }

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        MarketData.Stock s = MarketData.get().stock(request.str());
        int from = request.left() >= 4 ? request.i32() : 0;
        Wire.Out out = new Wire.Out();
        if (s == null || s.minutes.length == 0) {
            return out.u16(0).toBytes();
        }
        from = Math.max(0, Math.min(from, s.minutes.length - 1));
        out.u16(s.minutes.length - from);
        long bought = 0;
        long sold = 0;
        for (int i = 0; i < s.minutes.length; i++) {
            long lots = s.minutes[i][2];
            long up = (long) (lots * s.boughtPart(i));
            long down = lots - up;
            bought += up;
            sold += down;
            if (i < from) {
                continue;
            }
            if (command == 2922) {
                long all = bought + sold;
                out.u16((int) (all == 0 ? 0 : (bought - sold) * 1000 / all) & 0xFFFF);
            } else if (command == 2923) {
                out.u16((int) Math.min(0xFFFF, Math.abs(up - down)));
            } else {
                out.i32((int) Math.min(Integer.MAX_VALUE, bought)).i32((int) Math.min(Integer.MAX_VALUE, sold));
            }
        }
        return out.toBytes();
    }
}
