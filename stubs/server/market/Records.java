// Part of the stand-in for the market server: the stock records of the list replies (2955, 2990) and
// the lists they come from. A record is the code, name, decimals, type, previous close, open, last,
// high, low and amount (10,000 yuan), then the blocks that the request's field mask asks for, in the
// order of the program's Stock2955Vo and Stock2990Vo. Lists come from lists.csv (a list's rule: type:N
// prefix:X (or X|Y: any of them) and flag:F (a flag of stocks.csv) pick stocks, plates picks the plates (plates:K those of kind K), limitup those that touched their upper limit,
// new:N those listed less than N days ago, that is with fewer daily bars, index:CODE the index's members),
// from the codes a request names (lists 101, 106, 107, 60011) or from a plate's members (list 4095),
// or, for an index named there, from its members by its rule in indexes.csv.
package server.market;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Servers;

final class Records {

    /** The lists whose request names its codes. */
    static boolean namesCodes(int list) {
        return list == 101 || list == 106 || list == 107 || list == 60011;
    }

    /** The list of the plate named after the list number 4095. */
    static final int PLATE_MEMBERS = 4095;

    /** The fields that a list sorts by. */
    private static final List<Integer> SORT_FIELDS = Arrays.asList(1, 2, 3, 4, 5, 8, 10, 17, 20, 21, 25);

    private static Map<Integer, String> rules;

    private Records() {
    }

    private static synchronized Map<Integer, String> rules() throws IOException {
        if (rules == null) {
            rules = new HashMap<Integer, String>();
            List<String> lines = Files.readAllLines(new File(new File(Servers.DIR, "market"), "lists.csv").toPath(),
                    StandardCharsets.UTF_8);
            for (String line : lines.subList(1, lines.size())) {
                String[] r = line.split(",", -1);
                if (r.length >= 3) {
                    rules.put(Integer.parseInt(r[0]), r[2]);
                }
            }
        }
        return rules;
    }

    /** The stocks of a list by its rule (index:CODE, the index's members); an unknown list has none. */
    static List<MarketData.Stock> list(int id) throws IOException {
        String rule = rules().get(id);
        return rule != null && rule.startsWith("index:") ? members(rule.substring(6)) : pick(rule);
    }

    /** An index's members by its rule in indexes.csv (code, name, rule); an index not there has none. */
    static List<MarketData.Stock> members(String code) throws IOException {
        for (String line : Files.readAllLines(new File(new File(Servers.DIR, "market"), "indexes.csv").toPath(),
                StandardCharsets.UTF_8)) {
            String[] r = line.split(",", -1);
            if (r.length >= 3 && r[0].equalsIgnoreCase(code)) {
                return pick(r[2]);
            }
        }
        return pick(null);
    }

    /** The stocks that a rule picks; no rule picks none. */
    private static List<MarketData.Stock> pick(String rule) {
        List<MarketData.Stock> out = new ArrayList<MarketData.Stock>();
        if (rule == null) {
            return out;
        }
        MarketData data = MarketData.get();
        if (rule.startsWith("plates")) {
            for (MarketData.Plate p : data.plates.values()) {
                if (!rule.contains(":") || rule.endsWith(":" + p.kind)) {
                    out.add(p.index);
                }
            }
            return out;
        }
        for (MarketData.Stock s : data.stocks.values()) {
            boolean in = true;
            for (String term : rule.trim().split(" +")) {
                if (term.startsWith("type:")) {
                    in &= s.type == Integer.parseInt(term.substring(5));
                } else if (term.startsWith("prefix:")) {
                    boolean any = false;
                    for (String prefix : term.substring(7).split("\\|")) {
                        any |= s.code.startsWith(prefix);
                    }
                    in &= any;
                } else if (term.startsWith("flag:")) {
                    in &= s.flags.contains(term.substring(5));
                } else if (term.startsWith("new:")) {
                    in &= s.daily.size() < Integer.parseInt(term.substring(4));
                } else if (term.equals("limitup")) {
                    in &= s.type != 0 && s.high >= s.limits()[0];
                }
            }
            if (in) {
                out.add(s);
            }
        }
        return out;
    }

    /**
     * The stocks of the codes, in their order; a code without its market's letters (HKDCNYC, as AH股 asks
     * for IBHKDCNYC's rate) is the stock whose code it ends, a stock's before an index's (000001 平安银行's,
     * not 上证指数's); codes not in the data are left out.
     */
    static List<MarketData.Stock> of(List<String> codes) {
        List<MarketData.Stock> out = new ArrayList<MarketData.Stock>();
        for (String code : codes) {
            MarketData.Stock s = MarketData.get().stock(code);
            boolean exact = s != null;
            for (MarketData.Stock t : MarketData.get().stocks.values()) {
                if (!exact && (s == null || s.type == 0 && t.type != 0) && t.code.substring(2).equalsIgnoreCase(code)) {
                    s = t;
                }
            }
            if (s != null) {
                out.add(s);
            }
        }
        return out;
    }

    /**
     * Sorts by a field (1 change rate, 2 last price, 3 amount, 4 volume, 5 change, 8 amplitude,
     * 10 DDX, 17 net money in, 20 volume ratio, 21 turnover, 25 five-minute rate; any other keeps the
     * list's order), highest first for direction 0.
     */
    static void sort(List<MarketData.Stock> stocks, final int field, int direction) {
        Comparator<MarketData.Stock> order = new Comparator<MarketData.Stock>() {
            @Override
            public int compare(MarketData.Stock a, MarketData.Stock b) {
                return Long.compare(key(a, field), key(b, field));
            }
        };
        if (!SORT_FIELDS.contains(field)) {
            return;
        }
        Collections.sort(stocks, direction == 0 ? Collections.reverseOrder(order) : order);
    }

    private static long key(MarketData.Stock s, int field) {
        switch (field) {
            case 1:
                return s.rate();
            case 2:
                return s.last;
            case 3:
                return s.amount;
            case 4:
                return s.volume;
            case 5:
                return s.last - s.prevClose();
            case 8:
                return s.amplitude();
            case 10:
                return ddx(s);
            case 17:
                long[] flow = flow(s);
                return flow[0] - flow[1];
            case 20:
                return s.volumeRatio();
            case 21:
                return s.turnover();
            default:
                return s.fiveMinuteRate();
        }
    }

    /** The money in and out of a stock, or of a plate's index its members' together. */
    private static long[] flow(MarketData.Stock s) {
        for (MarketData.Plate p : MarketData.get().plates.values()) {
            if (p.index == s) {
                long[] sum = new long[2];
                for (MarketData.Stock m : p.members) {
                    long[] f = m.moneyFlow();
                    sum[0] += f[0];
                    sum[1] += f[1];
                }
                return sum;
            }
        }
        return s.moneyFlow();
    }

    /** Net money in against the float's value, in 1/1000. */
    private static int ddx(MarketData.Stock s) {
        long[] flow = flow(s);
        double value = s.floatShares * (double) s.last / s.scale();
        return value == 0 ? 0 : (int) Math.round((flow[0] - flow[1]) * 1000.0 / value);
    }

    /** One record with the blocks of the mask; wide adds the blocks of the 2990 records. */
    static void write(Wire.Out out, MarketData.Stock s, int mask, boolean wide) {
        out.str(s.code).str(s.name).u8(s.decimals).u8(s.type)
                .i32(s.prevClose()).i32(s.open).i32(s.last).i32(s.high).i32(s.low).packed(s.amount / 10000);
        long[] flow = flow(s);
        if ((mask & 1) != 0) {
            out.packed(s.volume);
        }
        if ((mask & 2) != 0) {
            out.i32(s.turnover());
        }
        if ((mask & 4) != 0) {
            out.i32(s.fiveMinuteRate());
        }
        if ((mask & 8) != 0) {
            out.u16(s.volumeRatio());
        }
        if ((mask & 16) != 0) {
            // where a side passes an int both are lowered alike, so the net (in less out) the lists show and sort by stays whole
            long over = Math.max(0, Math.max(flow[0], flow[1]) - Integer.MAX_VALUE);
            out.i32((int) (flow[0] - over)).i32((int) (flow[1] - over));
        }
        if ((mask & 32) != 0) {
            out.u16(ddx(s));
        }
        if ((mask & 64) != 0) {
            out.u8(0);
        }
        if ((mask & 128) != 0) {
            out.u8((s.flags.contains("R") ? 1 : 0) | (s.flags.contains("K") ? 2 : 0) | (s.flags.contains("D") ? 4 : 0)
                    | (s.flags.contains("G") ? 8 : 0) | (s.flags.contains("C") ? 0x20 : 0));
        }
        if (!wide) {
            return;
        }
        if ((mask & 256) != 0) {
            out.i32(0).i32(0).i32(0);
        }
        if ((mask & 512) != 0) {
            out.i32(0).i32(0).i32(0);
        }
        if ((mask & 1024) != 0) {
            out.f32(0).f32(0);
        }
        if ((mask & 2048) != 0) {
            out.i32(0);
        }
        if ((mask & 4096) != 0) {
            MarketData.Stock lead = MarketData.get().lead(s);
            out.i32(0).str(lead == null ? "" : lead.name).i32(lead == null ? 0 : lead.last)
                    .i32(lead == null ? 0 : lead.rate()).u8(lead == null ? 0 : lead.decimals);
        }
    }
}
