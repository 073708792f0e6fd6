// Part of the stand-in for the market server: the after-hours fixed-price session (15:05 to 15:30) of
// the science and technology board (3301-3305) and ChiNext (3311-3315, the same frames), from
// afterhours.csv: per minute the shares traded at the day's close, the trades, the cancelled buy and
// sell orders (count and shares) and the shares left bid and asked. The session is trading ('T')
// while its rows stop before 15:30, ended ('E') once they reach it; a stock without rows has not
// started. 3301: the session's minutes from the position asked (time, price, cumulative volume);
// 3302: its figures; 3303: the day's after-hours volume and amount for the K line; 3304: the board's
// figures (registered and issued shares, the valid order range in percent, the 120 days' volume, the
// temporary halt prices 30% and 60% either side of the open); 3305: the queue of the side left
// standing while the session trades (queue.csv, sides AB and AS).
package server.market;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.Servers;

final class AfterHours implements Command {

    /** The last minute of the session. */
    private static final int END = 1530;

    @Override
    public byte[] answer(Wire.In request, Reply reply) throws Exception {
        MarketData.Stock s = MarketData.get().stock(request.str());
        if (s == null || s.type != 1) {
            return new byte[0];
        }
        List<long[]> rows = rows(s.code);
        long[] last = rows.isEmpty() ? null : rows.get(rows.size() - 1);
        char state = last == null ? 'N' : last[0] < END ? 'T' : 'E';
        int close = s.last;
        Wire.Out out = new Wire.Out();
        switch (reply.command % 10) {
            case 1: {
                int from = Math.max(0, Math.min(request.left() >= 2 ? request.u16() : 0, rows.size() - 1));
                out.u16(rows.size() - 1).u16(rows.size() - from);
                long volume = 0;
                for (int i = 0; i < rows.size(); i++) {
                    volume += rows.get(i)[1];
                    if (i >= from) {
                        out.u16((int) rows.get(i)[0]).i32(close).i64(volume);
                    }
                }
                break;
            }
            case 2: {
                long[] sum = new long[7];
                for (long[] r : rows) {
                    for (int k = 1; k < 7; k++) {
                        sum[k] += r[k];
                    }
                }
                out.u16(rows.size()).u8(state);
                if (state != 'N') {
                    out.i32(close).i64(sum[1]).i64(Math.round(sum[1] * close / s.scale()))
                            .i32(close).i32((int) last[7]).i32(close).i32((int) last[8]).i64(sum[2])
                            .i32((int) sum[3]).i64(sum[4]).i32((int) sum[5]).i64(sum[6]);
                }
                break;
            }
            case 3: {
                long volume = 0;
                for (long[] r : rows) {
                    volume += r[1];
                }
                out.u16(rows.isEmpty() ? 0 : 1);
                if (!rows.isEmpty()) {
                    out.i32(MarketData.TODAY).i32((int) volume).i32((int) Math.round(volume * close / s.scale()));
                }
                break;
            }
            case 4: {
                long volume = 0;
                for (int i = Math.max(0, s.daily.size() - 119); i < s.daily.size(); i++) {
                    volume += s.daily.get(i)[5];
                }
                volume += s.volume;
                out.f32(s.totalShares).f32(s.floatShares).f32(0).u16(2).u16(0).u16(0)
                        .i32((int) (volume * 100)).i32(0)
                        .i32((int) Math.round(s.open * 1.3)).i32((int) Math.round(s.open * 1.6))
                        .i32((int) Math.round(s.open * 0.7)).i32((int) Math.round(s.open * 0.4));
                break;
            }
            default: {
                List<String[]> queue = state == 'T' ? TradeQueue.queue(s.code, "AB", "AS") : new ArrayList<String[]>();
                String[] orders = queue.isEmpty() ? new String[0] : queue.get(0)[2].trim().split(" +");
                out.u8(state).u8(queue.isEmpty() ? 0 : queue.get(0)[1].equals("AB") ? 0 : 1).i32(orders.length);
                for (String o : orders) {
                    out.i32(Integer.parseInt(o));
                }
            }
        }
        return out.toBytes();
    }

    /** The stock's rows of afterhours.csv: time, volume, trades, buy cancels and their shares, sell cancels and theirs, bid, ask. */
    private static List<long[]> rows(String code) throws Exception {
        List<String> lines = Files.readAllLines(new File(new File(Servers.DIR, "market"), "afterhours.csv").toPath(),
                StandardCharsets.UTF_8);
        List<long[]> rows = new ArrayList<long[]>();
        for (String line : lines.subList(1, lines.size())) {
            String[] r = line.split(",", -1);
            if (r.length > 9 && r[0].equals(code)) {
                long[] row = new long[9];
                for (int k = 0; k < 9; k++) {
                    row[k] = Long.parseLong(r[k + 1]);
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
