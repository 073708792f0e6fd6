// Part of the stand-in for the market server: 3015 sub-type 1001, 分时顶底 (the minute chart's tops and bottoms
// in the strip under it, MinChartIndexSwitchView), computed from the stock's minutes of minutes.csv. The request:
// a version byte, then the sub-packet (2-byte 1001, 2-byte 0, 4-byte length, 4-byte 0) of the stock's code,
// the time (seconds; the market's clock, GMT+8) of the last minute the client holds and the count of points it asks for; the answer is
// that many minutes up to that one. Each minute's price part is where its price lies between the day's low and
// high so far (0 to 100; 80 and over the high zone, 20 and under the low one); its big-order part the minute's
// lots in hundredths of the day's biggest minute so far, less than 0 where its price fell; its sign 1 (机会)
// where the price leaves the low zone upward, 3 (风险) where it leaves the high zone downward, else 0.
// The reply: the success sign (2), 1001, 0, 0, 0, the body's length and 0 (not compressed), the body:
// the count, then per minute its length (15), 11, its time in seconds, the sign, the price and big-order parts.
package server.market;

import java.util.Calendar;
import java.util.TimeZone;

final class MinuteTurns implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        request.u8();
        int sub = request.u16();
        request.u16();
        request.i32();
        request.i32();
        MarketData.Stock s = MarketData.get().stock(request.str());
        long last = request.i64();
        int count = request.u16();
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        day.setTimeInMillis(last * 1000L);
        int lastTime = day.get(Calendar.HOUR_OF_DAY) * 100 + day.get(Calendar.MINUTE);
        int end = 0;
        while (s != null && end < s.minutes.length && s.minutes[end][0] <= lastTime) {
            end++;
        }
        int from = Math.max(0, end - count);
        Wire.Out body = new Wire.Out().u16(end - from);
        int low = Integer.MAX_VALUE;
        int high = Integer.MIN_VALUE;
        int biggest = 1;
        int zone = 0;
        for (int i = 0; i < end; i++) {
            int price = s.minutes[i][1];
            low = Math.min(low, price);
            high = Math.max(high, price);
            biggest = Math.max(biggest, s.minutes[i][2]);
            int part = high == low ? 50 : (int) ((price - low) * 100L / (high - low));
            int big = (int) (s.minutes[i][2] * 100L / biggest) * (i > 0 && price < s.minutes[i - 1][1] ? -1 : 1);
            int now = part >= 80 ? 1 : part <= 20 ? -1 : 0;
            int sign = zone == -1 && now != -1 ? 1 : zone == 1 && now != 1 ? 3 : 0;
            zone = now;
            if (i < from) {
                continue;
            }
            body.i32(15).i32(11).i64(MarketData.seconds(day, s.minutes[i][0])).u8(sign).u8(part).u8(big & 0xFF);
        }
        byte[] data = body.toBytes();
        return new Wire.Out().u8(2).u16(sub).u16(0).i32(0).i32(0).i32(data.length).i32(0).bytes(data).toBytes();
    }
}
