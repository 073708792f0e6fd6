// Part of the stand-in for the market server: 2985, a minute line of the five-day chart: the day that
// the request counts back from today (0 today, 1 the day before ...), from the position asked, with
// the trading sections (flag 0x04) and per minute the time (HHmm), price, cumulative volume and
// average price, then the day's date, its previous close and the day asked. Today's line is
// minutes.csv's; an earlier day has no minutes in the data, so its line is drawn from its daily bar:
// from the open to the low and high (the one on the far side of the close first) and on to the
// close, its volume spread evenly over the minutes.
package server.market;

final class FiveDayLine implements Command {

    private static final int[][] SECTIONS = {{930, 1130}, {1300, 1500}};

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        MarketData.Stock s = MarketData.get().stock(request.str());
        int back = request.u8();
        request.u8();
        request.u8();
        int from = request.u16();
        if (s == null || back > s.daily.size()) {
            return new byte[0];
        }
        int n = s.minutes.length;
        int[] price = new int[n];
        long[] volume = new long[n];
        int[] average = new int[n];
        int date;
        int prevClose;
        if (back == 0) {
            for (int i = 0; i < n; i++) {
                price[i] = s.minutes[i][1];
                volume[i] = s.cumVolume[i];
                average[i] = s.average(i);
            }
            date = MarketData.TODAY;
            prevClose = s.prevClose();
        } else {
            int d = s.daily.size() - back;
            long[] bar = s.daily.get(d);
            boolean up = bar[4] >= bar[1];
            long[] path = {bar[1], up ? bar[3] : bar[2], up ? bar[2] : bar[3], bar[4]};
            long sum = 0;
            for (int i = 0; i < n; i++) {
                double at = i * 3.0 / (n - 1);
                int leg = Math.min(2, (int) at);
                price[i] = (int) Math.round(path[leg] + (path[leg + 1] - path[leg]) * (at - leg));
                volume[i] = bar[5] * (i + 1) / n;
                sum += price[i];
                average[i] = (int) (sum / (i + 1));
            }
            date = (int) bar[0];
            prevClose = (int) (d > 0 ? s.daily.get(d - 1)[4] : bar[1]);
        }
        from = Math.max(0, Math.min(from, n - 1));
        reply.flag = MinuteLine.FLAG_SECTIONS;
        Wire.Out out = new Wire.Out().u8(1).u8(7).u16(n - 1).u16(n - from);
        out.u16(SECTIONS.length);
        for (int[] section : SECTIONS) {
            out.u16(section[0]).u16(section[1]);
        }
        for (int i = from; i < n; i++) {
            out.i32(s.minutes[i][0]).i32(price[i]).i32((int) volume[i]).i32(average[i]);
        }
        return out.i32(date).i32(prevClose).u8(back).toBytes();
    }
}
