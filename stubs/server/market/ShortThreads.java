// Part of the stand-in for the market server: 短线精灵, the day's short-term signals computed from the
// minute data of minutes.csv: 火箭发射 (type 6) and 加速下跌 (type 9) when a stock's price has moved
// by 0.6% or more over five minutes (the first minute of such a move; the value in 1/1000), 机构吃货
// (2) and 机构吐货 (3) when a minute's volume is three times the day's mean minute volume (the value
// in lots). Signals are kept in time order; a request names the types it wants by bit (1 << type),
// its start position (-1: the newest) and a count, and gets the count of signals up to that position
// with the position of the first one sent and the number of all signals that it selects.
// 2976: one stock's signals (fourteen unused shorts before the list); 2977: one exchange's (SH or SZ),
// with each signal's code and name; 3205: all stocks' (kind 3) or those of the codes it lists (kind 0).
package server.market;

import java.util.ArrayList;
import java.util.List;

final class ShortThreads implements Command {

    /** The move over five minutes that makes a signal, in 1/10000. */
    private static final int MOVE = 60;

    private static List<int[]> signals;

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        List<MarketData.Stock> stocks = new ArrayList<MarketData.Stock>(MarketData.get().stocks.values());
        Wire.Out out = new Wire.Out();
        String scope = "";
        int kind = 0;
        if (reply.command == 3205) {
            kind = request.u8();
            out.u8(kind);
        } else {
            scope = request.str().toUpperCase();
        }
        int begin = request.i32();
        int count = request.u16();
        int mask = request.i32();
        List<String> codes = reply.command == 3205 && kind != 3 ? request.strs() : null;
        List<int[]> chosen = new ArrayList<int[]>();
        for (int[] s : all(stocks)) {
            String code = stocks.get(s[0]).code;
            boolean in = codes != null ? codes.contains(code) : reply.command == 2976 ? code.equals(scope) : code.startsWith(scope);
            if (in && (mask >>> s[2] & 1) == 1) {
                chosen.add(s);
            }
        }
        int end = begin < 0 ? chosen.size() - 1 : Math.min(begin, chosen.size() - 1);
        int start = Math.max(0, end - count + 1);
        if (reply.command == 2976) {
            for (int i = 0; i < 14; i++) {
                out.u16(0);
            }
        }
        out.i32(start).i32(chosen.size()).u16(Math.max(0, end - start + 1));
        for (int i = start; i <= end; i++) {
            int[] s = chosen.get(i);
            if (reply.command != 2976) {
                out.str(stocks.get(s[0]).code).str(stocks.get(s[0]).name);
            }
            out.i32(s[1]).u8(s[2]).i32(s[3]);
        }
        return out.toBytes();
    }

    /** The day's signals in time order: stock index, time (HHmmss), type, value. */
    private static synchronized List<int[]> all(List<MarketData.Stock> stocks) {
        if (signals != null) {
            return signals;
        }
        List<int[]> list = new ArrayList<int[]>();
        for (int k = 0; k < stocks.size(); k++) {
            MarketData.Stock s = stocks.get(k);
            int[][] m = s.minutes;
            if (s.type != 1 || s.code.startsWith("SO") || s.code.startsWith("HK") || s.code.startsWith("LS") || m.length < 6) {
                continue;
            }
            long mean = s.volume / m.length;
            for (int i = 5; i < m.length; i++) {
                int move = move(m, i);
                int before = i > 5 ? move(m, i - 1) : 0;
                if (move >= MOVE && before < MOVE) {
                    list.add(new int[] {k, m[i][0] * 100, 6, (move + 5) / 10});
                } else if (move <= -MOVE && before > -MOVE) {
                    list.add(new int[] {k, m[i][0] * 100, 9, (move - 5) / 10});
                }
                if (mean > 0 && m[i][2] >= 3 * mean && m[i][1] != m[i - 1][1]) {
                    list.add(new int[] {k, m[i][0] * 100, m[i][1] > m[i - 1][1] ? 2 : 3, m[i][2]});
                }
            }
        }
        list.sort((a, b) -> a[1] != b[1] ? Integer.compare(a[1], b[1]) : Integer.compare(a[0], b[0]));
        signals = list;
        return list;
    }

    /** The price move over the five minutes up to minute i, in 1/10000. */
    private static int move(int[][] m, int i) {
        return (int) ((m[i][1] - m[i - 5][1]) * 10000L / m[i - 5][1]);
    }
}
