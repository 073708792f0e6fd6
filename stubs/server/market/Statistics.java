// Part of the stand-in for the market server: 3206-3209, the statistics lists of 自选 → 资金 → 统计,
// over the A shares of stocks.csv, from their daily bars (daily.csv) and today's minutes. A request
// holds the list's variant, the first row and the number of rows; the reply the variant, the number of
// stocks in the list and the rows asked for, each with code, name, decimals, last price and the day's
// change (1/10000), then its list's own fields:
// 3206 (0 new high / 1 new low: today's high above, or low below, every daily bar): high, low,
//   turnover, 5-day and 10-day change, TTM P/E and P/B (the data hold no earnings: 0);
// 3207 (5 or 20: the strong stocks of the last n days, rising most first): the n days' change,
//   turnover, volume (lots), amount (10000 yuan), high, low and amplitude;
// 3208 (0 rising / 1 falling days in a row, at least two): the days, their change, today's turnover
//   and volume, P/E and P/B;
// 3209 (0 growing / 1 shrinking volume days in a row, at least two): the days, today's and the day
//   before's volume, the days' change and turnover.
package server.market;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class Statistics implements Command {

    private final int command;

    Statistics(int command) {
        this.command = command;
    }

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        int variant = request.u16();
        int begin = request.i32();
        int length = request.i32();
        final List<long[]> rows = new ArrayList<long[]>();
        final List<MarketData.Stock> stocks = new ArrayList<MarketData.Stock>();
        for (MarketData.Stock s : MarketData.get().stocks.values()) {
            if (s.type != 1 || s.code.startsWith("SO") || s.code.startsWith("HK") || s.code.startsWith("LS") || s.minutes.length == 0 || s.daily.isEmpty()) {
                continue;
            }
            long[] row = row(s, variant);
            if (row != null) {
                rows.add(row);
                stocks.add(s);
            }
        }
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < rows.size(); i++) {
            order.add(i);
        }
        // the first field of a row is its sort key, the greatest first
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Long.compare(rows.get(b)[0], rows.get(a)[0]);
            }
        });
        int from = Math.min(Math.max(begin, 0), order.size());
        int to = Math.min(order.size(), from + Math.max(length, 0));
        Wire.Out out = new Wire.Out().u16(variant).u16(order.size()).u16(to - from);
        for (int i : order.subList(from, to)) {
            MarketData.Stock s = stocks.get(i);
            out.str(s.code).str(s.name).u8(s.decimals).i32(s.last).i32(s.rate());
            long[] row = rows.get(i);
            for (int k = 1; k < row.length; k++) {
                if (command >= 3208 && k == 1) {
                    out.u16((int) row[k]);
                } else {
                    out.i32((int) row[k]);
                }
            }
        }
        return out.toBytes();
    }

    /** The sort key and the fields of a stock's row, or null when it is not in the list. */
    private long[] row(MarketData.Stock s, int variant) {
        List<long[]> daily = s.daily;
        int size = daily.size();
        if (command == 3206) {
            long high = Long.MIN_VALUE;
            long low = Long.MAX_VALUE;
            for (long[] d : daily) {
                high = Math.max(high, d[2]);
                low = Math.min(low, d[3]);
            }
            if (variant == 0 ? s.high <= high : s.low >= low) {
                return null;
            }
            return new long[] {variant == 0 ? s.rate() : -s.rate(), s.high, s.low, s.turnover(), change(s, 5), change(s, 10), 0, 0};
        }
        if (command == 3207) {
            int n = variant;
            if (size < n || change(s, n) <= 0) {
                return null;
            }
            long volume = s.volume;
            long amount = s.amount;
            long high = s.high;
            long low = s.low;
            for (long[] d : daily.subList(size - n + 1, size)) {
                volume += d[5];
                amount += d[6];
                high = Math.max(high, d[2]);
                low = Math.min(low, d[3]);
            }
            long base = daily.get(size - n)[4];
            return new long[] {change(s, n), change(s, n), turnover(s, volume), volume, amount / 10000, high, low,
                    (high - low) * 10000 / base};
        }
        // the days in a row, today included, whose close (3208) or volume (3209) rose (variant 0) or fell
        int days = 0;
        long later = command == 3208 ? s.last : s.volume;
        for (int i = size - 1; i >= 0; i--) {
            long value = daily.get(i)[command == 3208 ? 4 : 5];
            if (variant == 0 ? later <= value : later >= value) {
                break;
            }
            days++;
            later = value;
        }
        if (days < 2) {
            return null;
        }
        if (command == 3208) {
            return new long[] {days, days, change(s, days), s.turnover(), s.volume, 0, 0};
        }
        long volume = s.volume;
        for (long[] d : daily.subList(size - days + 1, size)) {
            volume += d[5];
        }
        return new long[] {days, days, s.volume, daily.get(size - 1)[5], change(s, days), turnover(s, volume)};
    }

    /** The change of the last n days, today included, in 1/10000. */
    private static long change(MarketData.Stock s, int n) {
        long base = s.daily.get(Math.max(0, s.daily.size() - n))[4];
        return (s.last - base) * 10000 / base;
    }

    private static long turnover(MarketData.Stock s, long volume) {
        return s.floatShares == 0 ? 0 : volume * 100 * 10000 / s.floatShares;
    }
}
