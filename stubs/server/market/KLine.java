// Part of the stand-in for the market server: 2944, the K-line of a stock in the asked period, the
// latest bars or those before a date: minute bars (1, 5, 15, 30, 60 minutes and the whole day's 240)
// made from today's minutes, and day, week, month and quarter bars made from the daily bars and
// today's. A bar: date (yyyyMMdd; a minute bar's time is the year's last digit, then MMddHHmm of its
// last minute), open, high, low, close, volume, amount.
package server.market;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class KLine implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        MarketData.Stock s = MarketData.get().stock(request.str());
        int period = request.u8();
        int before = request.i32();
        int count = request.u16();
        if (s == null) {
            return new byte[0];
        }
        List<long[]> bars = bars(s, period);
        int end = bars.size();
        if (before != 0) {
            end = 0;
            while (end < bars.size() && bars.get(end)[0] < before) {
                end++;
            }
        }
        int from = Math.max(0, end - count);
        Wire.Out out = new Wire.Out().u8(0).u16(end - from);
        for (long[] bar : bars.subList(from, end)) {
            out.i32((int) bar[0]).i32((int) bar[1]).i32((int) bar[2]).i32((int) bar[3]).i32((int) bar[4])
                    .packed(bar[5]).packed(bar[6]);
        }
        return out.toBytes();
    }

    static List<long[]> bars(MarketData.Stock s, int period) {
        switch (period) {
            case 1:
                return minuteBars(s, 1);
            case 2:
                return minuteBars(s, 5);
            case 3:
                return minuteBars(s, 15);
            case 4:
                return minuteBars(s, 30);
            case 5:
                return minuteBars(s, 60);
            case 6:
                return minuteBars(s, 240);
            case 8:
            case 9:
            case 10:
                return group(days(s), period);
            default:
                return days(s);
        }
    }

    /** The daily bars and today's, made from the minutes. */
    static List<long[]> days(MarketData.Stock s) {
        List<long[]> days = new ArrayList<long[]>(s.daily);
        days.add(new long[] {MarketData.TODAY, s.open, s.high, s.low, s.last, s.volume, s.amount});
        return days;
    }

    /** Week (8), month (9) or quarter (10) bars: each dated by its last day. */
    private static List<long[]> group(List<long[]> days, int period) {
        List<long[]> bars = new ArrayList<long[]>();
        long key = -1;
        for (long[] d : days) {
            int date = (int) d[0];
            long k;
            if (period == 8) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(date / 10000, date / 100 % 100 - 1, date % 100);
                c.setFirstDayOfWeek(Calendar.MONDAY);
                c.setMinimalDaysInFirstWeek(4);
                k = c.getWeekYear() * 100L + c.get(Calendar.WEEK_OF_YEAR);
            } else if (period == 9) {
                k = date / 100;
            } else {
                k = date / 10000 * 10 + (date / 100 % 100 - 1) / 3;
            }
            if (k != key) {
                bars.add(d.clone());
                key = k;
            } else {
                add(bars.get(bars.size() - 1), d);
            }
        }
        return bars;
    }

    /** Adds a later bar to a bar that it continues. */
    private static void add(long[] bar, long[] next) {
        bar[0] = next[0];
        bar[2] = Math.max(bar[2], next[2]);
        bar[3] = Math.min(bar[3], next[3]);
        bar[4] = next[4];
        bar[5] += next[5];
        bar[6] += next[6];
    }

    /** Bars of n minutes of today's trading; the opening minute (09:30) joins the first bar. */
    private static List<long[]> minuteBars(MarketData.Stock s, int n) {
        List<long[]> bars = new ArrayList<long[]>();
        int prefix = MarketData.TODAY / 10000 % 10 * 100000000 + MarketData.TODAY % 10000 * 10000;
        for (int i = 0; i < s.minutes.length; i++) {
            int[] m = s.minutes[i];
            long amount = s.cumAmount[i] - (i == 0 ? 0 : s.cumAmount[i - 1]);
            long[] bar = {prefix + m[0], m[1], m[1], m[1], m[1], m[2], amount};
            if (i > 0 && (i - 1) / n == Math.max(0, i - 2) / n) {
                add(bars.get(bars.size() - 1), bar);
            } else {
                bars.add(bar);
            }
        }
        return bars;
    }
}
