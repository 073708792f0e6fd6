// Part of the stand-in for the market server: 2942, today's minute line of a stock from the position
// the client asks for (the count of points it holds; the last one is sent again, so that it is
// brought up to date): the position of the last point, the trading sections (flag 0x04) and per
// minute the time (HHmm), price, cumulative volume and average price.
package server.market;

final class MinuteLine implements Command {

    /** The flag of a reply that carries the trading sections. */
    static final int FLAG_SECTIONS = 0x04;

    private static final int[][] SECTIONS = {{930, 1130}, {1300, 1500}};

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        MarketData.Stock s = MarketData.get().stock(request.str());
        int from = request.left() >= 2 ? request.u16() : 0;
        if (s == null) {
            return new byte[0];
        }
        int lastIndex = s.minutes.length - 1;
        from = Math.max(0, Math.min(from, lastIndex));
        reply.flag = FLAG_SECTIONS;
        Wire.Out out = new Wire.Out().u8(0).u8(0).u8(0).u16(lastIndex).u16(lastIndex - from + 1);
        out.u8(1).u16(SECTIONS.length);
        for (int[] section : SECTIONS) {
            out.u16(section[0]).u16(section[1]);
        }
        for (int i = from; i <= lastIndex; i++) {
            out.i32(s.minutes[i][0]).i32(s.minutes[i][1]).packed(s.cumVolume[i]).i32(s.average(i));
        }
        return out.toBytes();
    }
}
