// Part of the stand-in for the market server: the option contracts of options.csv (code, underlying,
// C a call or P a put, strike, expiry date, contract unit, yesterday's and today's open interest),
// quoted from the other data files, and the option requests of 期权: 3203, the expiry dates of an
// underlying's contracts; 3335, its T-quote rows of one expiry date, a call and a put at each strike,
// the strike rising, with the fields the request's sign asks for; 3336, its open interest by strike:
// for the calls and for the puts, yesterday's and today's open interest value, open interest, volume
// and amount; and the list of 2990 (FieldList) of an underlying's calls, puts or all its contracts. The data hold
// no volatilities: the fields computed from them are 0.
package server.market;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import server.Servers;

final class Options implements Command {

    /** A contract of options.csv. */
    static final class Contract {
        MarketData.Stock stock;
        String underlying;
        boolean call;
        int strike;
        int expiry;
        int unit;
        long interestBefore;
        long interest;
    }

    /** The 2990 list of an underlying's contracts (FieldList). */
    static final int CONTRACTS = 20296;

    private static List<Contract> contracts;

    private final int command;

    Options(int command) {
        this.command = command;
    }

    static synchronized List<Contract> contracts() throws IOException {
        if (contracts == null) {
            List<Contract> list = new ArrayList<Contract>();
            List<String> lines = Files.readAllLines(new File(new File(Servers.DIR, "market"), "options.csv").toPath(),
                    StandardCharsets.UTF_8);
            for (String line : lines.subList(1, lines.size())) {
                String[] r = line.split(",");
                if (r.length < 8) {
                    continue;
                }
                Contract c = new Contract();
                c.stock = MarketData.get().stock(r[0]);
                c.underlying = r[1];
                c.call = "C".equals(r[2]);
                c.strike = new BigDecimal(r[3]).movePointRight(3).intValue();
                c.expiry = Integer.parseInt(r[4]);
                c.unit = Integer.parseInt(r[5]);
                c.interestBefore = Long.parseLong(r[6]);
                c.interest = Long.parseLong(r[7]);
                list.add(c);
            }
            contracts = list;
        }
        return contracts;
    }

    /** The underlying's contracts of a kind (2 all, 0 calls, 1 puts), in the order of options.csv. */
    static List<MarketData.Stock> of(String underlying, int kind) throws IOException {
        List<MarketData.Stock> out = new ArrayList<MarketData.Stock>();
        for (Contract c : contracts()) {
            if (c.underlying.equalsIgnoreCase(underlying) && c.stock != null && (kind == 2 || c.call == (kind == 0))) {
                out.add(c.stock);
            }
        }
        return out;
    }

    /** The underlying's contracts by strike: [call, put]; of one expiry date unless it is 0. */
    private static TreeMap<Integer, Contract[]> byStrike(String underlying, int expiry) throws IOException {
        TreeMap<Integer, Contract[]> pairs = new TreeMap<Integer, Contract[]>();
        for (Contract c : contracts()) {
            if (c.underlying.equalsIgnoreCase(underlying) && (expiry == 0 || c.expiry == expiry)) {
                if (!pairs.containsKey(c.strike)) {
                    pairs.put(c.strike, new Contract[2]);
                }
                pairs.get(c.strike)[c.call ? 0 : 1] = c;
            }
        }
        return pairs;
    }

    @Override
    public byte[] answer(Wire.In request, Reply reply) throws IOException {
        String code = request.str();
        if (command == 3203) {
            TreeSet<Integer> dates = new TreeSet<Integer>();
            for (Contract c : contracts()) {
                if (c.underlying.equalsIgnoreCase(code)) {
                    dates.add(c.expiry);
                }
            }
            Wire.Out out = new Wire.Out().u16(dates.size());
            for (int d : dates) {
                out.i32(d);
            }
            return out.toBytes();
        }
        if (command == 3336) {
            MarketData.Stock u = MarketData.get().stock(code);
            if (u == null) {
                return new byte[0];
            }
            TreeMap<Integer, Contract[]> pairs = byStrike(code, 0);
            Wire.Out out = new Wire.Out().str(u.code).str(u.name).u8(3).i32(u.last).i32(u.prevClose())
                    .u16(pairs.size()).u16(pairs.size());
            for (java.util.Map.Entry<Integer, Contract[]> e : pairs.entrySet()) {
                out.i32(e.getKey());
                for (Contract c : e.getValue()) {
                    interest(out, c);
                }
            }
            return out.toBytes();
        }
        // 3335
        int date = request.i32();
        long sign = request.i64();
        request.skip(4);
        int position = request.u16();
        int count = request.u16();
        List<Contract[]> rows = new ArrayList<Contract[]>(byStrike(code, date).values());
        int from = Math.min(position, rows.size());
        int to = Math.min(rows.size(), from + count);
        // the whole volume of the date's calls and of its puts
        long[] volumes = new long[2];
        for (Contract[] pair : rows) {
            for (int i = 0; i < 2; i++) {
                volumes[i] += pair[i] == null || pair[i].stock == null ? 0 : pair[i].stock.volume;
            }
        }
        Wire.Out out = new Wire.Out().i64(sign).u16(rows.size()).u16(to - from);
        for (Contract[] pair : rows.subList(from, to)) {
            row(out, pair, sign, volumes);
        }
        return out.toBytes();
    }

    /** A contract's open interest value, open interest, volume and amount, yesterday's and today's. */
    private static void interest(Wire.Out out, Contract c) {
        if (c == null || c.stock == null) {
            for (int i = 0; i < 8; i++) {
                out.i64(0);
            }
            return;
        }
        MarketData.Stock s = c.stock;
        long[] before = s.daily.isEmpty() ? new long[7] : s.daily.get(s.daily.size() - 1);
        out.i64(Math.round(c.interestBefore * c.unit * s.prevClose() / s.scale())).i64(Math.round(c.interest * c.unit * s.last / s.scale()))
                .i64(c.interestBefore).i64(c.interest).i64(before[5]).i64(s.volume).i64(before[6]).i64(s.amount);
    }

    private static boolean has(long sign, int bit) {
        return (sign >>> bit & 1) != 0;
    }

    /** One T-quote row: the call's and the put's fields, in the order and under the bits the program reads, then the date's volumes. */
    private static void row(Wire.Out out, Contract[] pair, long sign, long[] volumes) {
        MarketData.Stock[] s = new MarketData.Stock[2];
        for (int i = 0; i < 2; i++) {
            s[i] = pair[i] == null ? null : pair[i].stock;
        }
        for (int i = 0; i < 2; i++) {
            out.str(s[i] == null ? "" : s[i].code).str(s[i] == null ? "" : s[i].name);
        }
        Contract any = pair[0] != null ? pair[0] : pair[1];
        if (has(sign, 0)) {
            out.u8(9);
            for (int i = 0; i < 2; i++) {
                out.u8(s[i] == null ? 4 : s[i].decimals).u16(any.unit).i32(s[i] == null ? 0 : s[i].prevClose());
            }
        }
        if (has(sign, 1)) {
            each(out, s, 0);
        }
        if (has(sign, 2)) {
            for (MarketData.Stock one : s) {
                each(out, new MarketData.Stock[] {one}, 1);
                each(out, new MarketData.Stock[] {one}, 2);
                each(out, new MarketData.Stock[] {one}, 3);
            }
        }
        if (has(sign, 3)) {
            each(out, s, 4);
        }
        if (has(sign, 4)) {
            each(out, s, 5);
        }
        MarketData.Stock u = MarketData.get().stock(any.underlying);
        for (int bit = 5; bit <= 23; bit++) {
            if (!has(sign, bit)) {
                continue;
            }
            if (bit == 20) {
                out.i32(any.strike).u8(3);
                continue;
            }
            for (int i = 0; i < 2; i++) {
                if (bit == 18) {
                    out.u8(0);
                }
                out.i32((int) figure(bit, pair[i], u)).u8(4);
            }
        }
        if (has(sign, 24)) {
            out.u8(0).u8(0);
        }
        if (has(sign, 27)) {
            for (int i = 0; i < 2; i++) {
                out.i32(book(s[i], true, 0)).i32(book(s[i], false, 0));
            }
        }
        if (has(sign, 28)) {
            for (int i = 0; i < 2; i++) {
                out.i32(book(s[i], true, 1)).i32(book(s[i], false, 1));
            }
        }
        if (has(sign, 29)) {
            for (int i = 0; i < 2; i++) {
                out.i32(pair[i] == null ? 0 : (int) pair[i].interest);
            }
        }
        if (has(sign, 30)) {
            each(out, s, 0);
        }
        if (has(sign, 31)) {
            each(out, s, 6);
        }
        if (has(sign, 4)) {
            out.i64(volumes[0]).i64(volumes[1]);
        }
    }

    /** The call's and the put's value: 0 last, 1 open, 2 high, 3 low, 4 amount, 5 volume, 6 previous close. */
    private static void each(Wire.Out out, MarketData.Stock[] s, int what) {
        for (MarketData.Stock one : s) {
            if (one == null || one.minutes.length == 0) {
                out.i32(0);
                continue;
            }
            long[] v = {one.last, one.open, one.high, one.low, one.amount, one.volume, one.prevClose()};
            out.i32((int) v[what]);
        }
    }

    /** The best bid or ask: price (what 0) or volume (what 1). */
    private static int book(MarketData.Stock s, boolean bid, int what) {
        int[] level = s == null ? null : (bid ? s.bids : s.asks)[0];
        return level == null ? 0 : level[what];
    }

    /**
     * A figure of a contract in 4 decimals: 14 the premium (%), 15 the time value, 16 the intrinsic
     * value, 12 the leverage (the underlying's price over the contract's); the others need
     * volatilities, which the data do not hold.
     */
    private static long figure(int bit, Contract c, MarketData.Stock u) {
        if (c == null || c.stock == null || u == null || c.stock.last == 0) {
            return 0;
        }
        double price = c.stock.last / c.stock.scale();
        double under = u.last / u.scale();
        double strike = c.strike / 1000.0;
        double intrinsic = Math.max(0, c.call ? under - strike : strike - under);
        switch (bit) {
            case 12:
                return Math.round(under / price * 10000);
            case 14:
                return Math.round(((c.call ? strike + price : strike - price) - under) / under * 100 * 10000) * (c.call ? 1 : -1);
            case 15:
                return Math.round((price - intrinsic) * 10000);
            case 16:
                return Math.round(intrinsic * 10000);
            default:
                return 0;
        }
    }
}
