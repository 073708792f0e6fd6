// Part of the stand-in for the market server: the market records of the older generation's screens
// (view/), which post them by HTTP to the trade stand-in's older exchange (server.trade.OlderExchange)
// in the frame of http.Request; that exchange hands each record here and frames the answer. Answers
// come from the same data as the TCP commands (MarketData, Records, lists.csv), in the older layouts
// that the screens read: 2955 the list rows (the older record: code, name, decimals, type, previous
// close, open, last, high, low, amount, then the blocks of the older field mask; list 105 the plates with
// their region numbers, a region's number its stocks), 2937 the futures
// directory (the lists of lists.csv whose rule picks type 8, 期指), 2300 the funds, 2938 a futures list's rows, 2942 today's
// minutes (without the trading sections, which the older screen reads only from a packed record), and
// as the TCP commands answer them: 2939 a stock's static data or the search (its list under 2943), 2940
// the quote and book, 2944 the K-line; and a fund's pages from fundreports.csv: 2315 its profile, 2313 its
// reports' shares, 2314 their holders and 2312 the stocks it held.
package server.market;

import java.util.ArrayList;
import java.util.List;

public final class OlderQuotes {

    /** The older screens' list numbers that name a list of lists.csv (上证债券 13, 深证债券 23, 沪深全部 0, 港股主板 30, 港股指数 35). */
    private static final int[][] LISTS = {{0, 0}, {13, 51}, {23, 53}, {30, 5100}, {35, 5105}};

    /** 板块监测's list (105): the plates, each row with its region number (its place in plates.csv from 1), which lists its stocks. */
    private static final int REGIONS = 105;

    private OlderQuotes() {
    }

    /**
     * The answer to one older record, or null for a record that is not served; type[0] is the record's type, and the
     * answer's; region[0] the plate (its number) whose stocks a record of the same request listed.
     */
    public static byte[] answer(int[] type, byte[] data, int[] region) throws Exception {
        Wire.In in = new Wire.In(data);
        Command.Reply reply = new Command.Reply();
        reply.command = type[0];
        switch (type[0]) {
            case 2963:
                return time();
            case 2310:
            case 2311:
                return fundLine(type[0], MarketData.get().stock(in.str()));
            case 2312:
            case 2313:
            case 2314:
            case 2315:
                return fundPage(type[0], MarketData.get().stock(in.str()));
            case 2939:
                in = plate(in, region[0]);
                byte[] found = new StaticData().answer(in, reply);
                type[0] = reply.command;
                return found.length > 0 && type[0] == 2939 ? staticData(new Wire.In(found).str()) : found;
            case 2940:
                return new DynamicData().answer(plate(in, region[0]), reply);
            case 2942:
                return minutes(in);
            case 2944:
                return new KLine().answer(in, reply);
            // the minute and K-line batches' other records: 2958 the ex-rights events (none kept), 2204 the
            // book; as the TCP commands answer them 2206 an index's rises and falls, 2941 the last trades,
            // 2917 the queues at the best prices. (2939 above: a stock's in the older frame, with its lot.)
            case 2958:
                return MarketData.get().stock(in.str()) == null ? null : new Wire.Out().u16(0).toBytes();
            case 2204:
                return book(in);
            case 2206:
                return new UpDownCount().answer(in, reply);
            case 2941:
                return new TradeDetails().answer(in, reply);
            case 2917:
                return new TradeQueue().answer(in, reply);
            case 2955:
                return list(in, region);
            case 2937:
                return directory();
            case 2938:
                return futures(in);
            case 2300:
                return funds(in);
            default:
                return null;
        }
    }

    /**
     * The code asked for. A code without its market's letters is the stock's whose code it ends (000002 for SZ000002,
     * as Records.of reads it); a plate's code as 板块监测's rows hand it on (000004 for BI000004) is the plate's where the
     * request lists that plate's stocks (region, its number); a code that no stock holds, in no such request, finds nothing.
     */
    private static Wire.In plate(Wire.In in, int region) {
        String code = in.str();
        List<MarketData.Stock> held = Records.of(java.util.Collections.singletonList(code));
        List<MarketData.Plate> plates = new ArrayList<MarketData.Plate>(MarketData.get().plates.values());
        for (MarketData.Plate p : plates) {
            if (p.code.substring(2).equals(code) && plates.indexOf(p) + 1 == region) {
                return new Wire.In(new Wire.Out().str(p.code).toBytes());
            }
        }
        return new Wire.In(new Wire.Out().str(held.isEmpty() ? code : held.get(0).code).toBytes());
    }

    private static byte[] list(Wire.In in, int[] region) throws Exception {
        int list = in.u16();
        int mask = in.u16();
        List<MarketData.Stock> stocks;
        int from = 0;
        int count;
        if (Records.namesCodes(list)) {
            stocks = Records.of(in.strs());
            count = stocks.size();
        } else {
            int field = in.u8();
            int direction = in.u8();
            from = in.u16();
            count = in.u16();
            stocks = new ArrayList<MarketData.Stock>();
            for (int[] l : LISTS) {
                if (l[0] == list) {
                    stocks = Records.list(l[1]);
                }
            }
            List<MarketData.Plate> plates = new ArrayList<MarketData.Plate>(MarketData.get().plates.values());
            if (list == REGIONS) {
                for (MarketData.Plate p : plates) {
                    stocks.add(p.index);
                }
            } else if (list >= 1 && list <= plates.size() && stocks.isEmpty()) {
                stocks.addAll(plates.get(list - 1).members);
                region[0] = list;
            }
            Records.sort(stocks, field, direction);
        }
        from = Math.min(from, stocks.size());
        int to = Math.min(stocks.size(), from + count);
        Wire.Out out = new Wire.Out().u16(list).u16(mask).u16(stocks.size()).u16(to - from);
        for (MarketData.Stock s : stocks.subList(from, to)) {
            out.str(s.code).str(s.name).u8(s.decimals).u8(s.type).i32(s.prevClose()).i32(s.open).i32(s.last)
                    .i32(s.high).i32(s.low).packed(s.amount / 10000);
            if (list == REGIONS) {
                out.u16(new ArrayList<String>(MarketData.get().plates.keySet()).indexOf(s.code) + 1);
            }
            long[] flow = s.moneyFlow();
            if ((mask & 1) != 0) {
                out.u16(0).packed(s.volume);
            }
            if ((mask & 8) != 0) {
                out.u16(s.volumeRatio());
            }
            if ((mask & 16) != 0) {
                out.u16(s.turnover());
            }
            if ((mask & 32) != 0) {
                out.u16(s.fiveMinuteRate());
            }
            if ((mask & 64) != 0) {
                out.u16(0);
            }
            if ((mask & 128) != 0) {
                out.u8(0);
            }
            if ((mask & 256) != 0) {
                out.i32((int) Math.min(Integer.MAX_VALUE, flow[0] / 10000)).i32((int) Math.min(Integer.MAX_VALUE, flow[1] / 10000));
            }
        }
        return out.toBytes();
    }

    /** The minutes from the position asked for (the last one held is sent again): per minute its time, price, cumulative volume and average. */
    private static byte[] minutes(Wire.In in) {
        MarketData.Stock s = MarketData.get().stock(in.str());
        if (s == null) {
            return new byte[0];
        }
        int last = s.minutes.length - 1;
        int from = Math.max(0, Math.min(in.left() >= 2 ? in.u16() : 0, last));
        Wire.Out out = new Wire.Out().u8(0).u8(0).u8(0).u16(last).u16(last - from + 1);
        for (int i = from; i <= last; i++) {
            out.i32(s.minutes[i][0]).i32(s.minutes[i][1]).packed(s.cumVolume[i]).i32(s.average(i));
        }
        return out.toBytes();
    }

    /** The funds (list 169 of lists.csv) from the row asked for: code, name, decimals, last, previous close, accumulated value (none kept: 0), volume; then the list's total. */
    private static byte[] funds(Wire.In in) throws Exception {
        in.u8();
        in.u8();
        List<MarketData.Stock> stocks = Records.list(169);
        int from = Math.min(in.u16(), stocks.size());
        int to = Math.min(stocks.size(), from + in.u16());
        Wire.Out out = new Wire.Out().u16(to - from);
        for (MarketData.Stock s : stocks.subList(from, to)) {
            out.str(s.code).str(s.name).u8(s.decimals).i32(s.last).i32(s.prevClose()).i32(0).i32((int) s.volume);
        }
        return out.u16(stocks.size()).toBytes();
    }

    /** One group of the futures lists: each a table (type 0) of kind 7 whose list number follows. */
    private static byte[] directory() throws Exception {
        List<String[]> lists = new ArrayList<String[]>();
        for (String line : java.nio.file.Files.readAllLines(new java.io.File(new java.io.File(server.Servers.DIR, "market"),
                "lists.csv").toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
            String[] r = line.split(",", -1);
            if (r.length >= 3 && r[2].contains("type:8")) {
                lists.add(r);
            }
        }
        Wire.Out out = new Wire.Out().u16(1).str("股指/期货").u8(0).u8(0).u8(0).u16(lists.size());
        for (String[] r : lists) {
            out.str(r[1]).u8(1).u8(7).u8(0).u16(Integer.parseInt(r[0]));
        }
        return out.toBytes();
    }

    /** A futures list's rows: code, name, decimals, market, last, close, volume, limits, open, amount, settlement, previous settlement, open interest, its previous. */
    private static byte[] futures(Wire.In in) throws Exception {
        int list = in.u16();
        int direction = in.u8();
        int field = in.u8();
        int from = in.u16();
        int count = in.u16();
        List<MarketData.Stock> stocks = Records.list(list);
        Records.sort(stocks, field, direction);
        from = Math.min(from, stocks.size());
        int to = Math.min(stocks.size(), from + count);
        Wire.Out out = new Wire.Out().u16(stocks.size()).u16(to - from);
        for (MarketData.Stock s : stocks.subList(from, to)) {
            int[] limits = s.limits();
            out.str(s.code).str(s.name).u8(s.decimals).u16(s.market()).i32(s.last).i32(s.prevClose()).packed(s.volume)
                    .i32(limits[0]).i32(limits[1]).i32(s.open).packed(s.amount / 10000).i32(0).i32(s.prevClose())
                    .i32(0).i32(0);
        }
        return out.toBytes();
    }

    /** A stock's static data in the older frame: code, name, type, decimals, the lot (每手), previous close, price limits, floating and total shares in lots. */
    private static byte[] staticData(String code) {
        MarketData.Stock s = MarketData.get().stock(code);
        int[] limits = s.limits();
        return new Wire.Out().str(s.code).str(s.name).u8(s.type).u8(s.decimals).u16(s.type == 0 ? 1 : 100).i32(s.prevClose())
                .i32(limits[0]).i32(limits[1]).i32((int) (s.floatShares / 100)).i32((int) (s.totalShares / 100)).toBytes();
    }

    /** The book (2204): the previous close, then ten levels, the five asks from the fifth down to the best and the five bids from the best: price, volume. */
    private static byte[] book(Wire.In in) {
        MarketData.Stock s = MarketData.get().stock(in.str());
        if (s == null || s.bids[0] == null) {
            return null;
        }
        Wire.Out out = new Wire.Out().i32(s.prevClose()).u16(10);
        for (int i = 4; i >= 0; i--) {
            out.i32(s.asks[i][0]).i32(s.asks[i][1]);
        }
        for (int i = 0; i < 5; i++) {
            out.i32(s.bids[i][0]).i32(s.bids[i][1]);
        }
        return out.toBytes();
    }

    /** The market's date and time (2963): year, month, day, hour, minute, second; the data's day at its last minute. */
    private static byte[] time() {
        int[][] minutes = MarketData.get().stock("SH000001").minutes;
        int hhmm = minutes[minutes.length - 1][0];
        int day = MarketData.TODAY;
        return new Wire.Out().u16(day / 10000).u8(day / 100 % 100).u8(day % 100).u8(hhmm / 100).u8(hhmm % 100).u8(0).toBytes();
    }

    /**
     * A fund's net value line: 2310 its code, name, type and the value's decimals (4), 2311 each day's date,
     * unit value and accumulated value. The data hold no net values (as for 2994): a day's value is its
     * average price, and with no distributions kept the accumulated value is the unit value.
     */
    private static byte[] fundLine(int type, MarketData.Stock s) {
        if (s == null || s.type != 10) {
            return null;
        }
        if (type == 2310) {
            return new Wire.Out().str(s.code).str(s.name).u8(s.type).u8(4).toBytes();
        }
        Wire.Out out = new Wire.Out().u16(s.daily.size() + 1);
        for (long[] d : s.daily) {
            int value = (int) (d[5] == 0 ? d[4] * 10000 / s.scale() : d[6] * 100L / d[5]);
            out.i32((int) d[0]).i32(value).i32(value);
        }
        int today = value(s);
        return out.i32(MarketData.TODAY).i32(today).i32(today).toBytes();
    }

    /** A fund's value today (4 decimals): its average price. */
    private static int value(MarketData.Stock s) {
        return (int) Math.round(s.average(s.minutes.length - 1) * 10000 / s.scale());
    }

    /**
     * A fund's page from its rows of fundreports.csv (code, kind, the kind's fields; a fund's shares in 10,000, a
     * stock's too): profile (its text), start (the shares at its first report's start), report (date, bought,
     * redeemed, holders, the individuals' shares), holding (the stock, its shares at the last report and at the
     * one before). 2315 the profile; 2313 per report its date, its starting shares (the previous report's end),
     * bought and redeemed; 2314 per report its date, holders, their average holding (its end over the holders, in
     * shares), the individuals' shares and the institutions' (the rest of its end); 2312 per holding the stock's
     * code and name, its shares before and now, their value at the stock's last price as a part of the fund's (the
     * last report's end at today's value, as 2311 gives it) and their part of the stock's floating shares, both in
     * 1/100 %.
     */
    private static byte[] fundPage(int type, MarketData.Stock fund) throws Exception {
        if (fund == null || fund.type != 10) {
            return null;
        }
        String profile = "";
        int end = 0;
        List<int[]> reports = new ArrayList<int[]>();
        List<String[]> holdings = new ArrayList<String[]>();
        for (String line : java.nio.file.Files.readAllLines(new java.io.File(new java.io.File(server.Servers.DIR, "market"),
                "fundreports.csv").toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
            String[] r = line.split(",", -1);
            if (!r[0].equals(fund.code)) {
                continue;
            }
            if (r[1].equals("profile")) {
                profile = r[2];
            } else if (r[1].equals("start")) {
                end = Integer.parseInt(r[2]);
            } else if (r[1].equals("report")) {
                reports.add(new int[] {Integer.parseInt(r[2]), Integer.parseInt(r[3]), Integer.parseInt(r[4]),
                        Integer.parseInt(r[5]), Integer.parseInt(r[6])});
            } else {
                holdings.add(r);
            }
        }
        if (type == 2315) {
            return new Wire.Out().str(profile).toBytes();
        }
        Wire.Out out = new Wire.Out().u16(type == 2312 ? holdings.size() : reports.size());
        for (int[] r : reports) {
            int start = end;
            end = start + r[1] - r[2];
            if (type == 2313) {
                out.i32(r[0]).i32(start).i32(r[1]).i32(r[2]);
            } else if (type == 2314) {
                out.i32(r[0]).i32(r[3]).i32((int) Math.round(end * 10000.0 / r[3])).i32(r[4]).i32(end - r[4]);
            }
        }
        if (type == 2312) {
            double net = end * (double) value(fund);
            for (String[] r : holdings) {
                MarketData.Stock s = MarketData.get().stock(r[2]);
                int shares = Integer.parseInt(r[3]);
                out.str(s.code).str(s.name).i32(Integer.parseInt(r[4])).i32(shares)
                        .i32((int) Math.round(shares * s.last / s.scale() * 1e8 / net))
                        .i32((int) Math.round(shares * 1e8 / s.floatShares));
            }
        }
        return out.toBytes();
    }
}
