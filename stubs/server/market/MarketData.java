// Part of the stand-in for the market server: the data files of this folder, read once, and the
// quotes computed from them. stocks.csv lists the stocks, funds, bonds and indexes of both exchanges;
// daily.csv their daily bars up to the day before today (the last close is today's previous close);
// minutes.csv today's minute prices and volumes, from which today's open, high, low, last, volume,
// amount and average price come; book.csv the five-level book; trades.csv the last trades;
// plates.csv the plates, their kind and their members; users.json the app's users. Prices are
// written with the stock's decimals and kept as integers scaled by them; volumes are in lots (100
// shares), amounts in yuan.
package server.market;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Servers;

public final class MarketData {

    /** Today, the day of the minute data. */
    static final int TODAY = 20240614;

    private static MarketData instance;

    public final Map<String, Stock> stocks = new LinkedHashMap<String, Stock>();
    final Map<String, Plate> plates = new LinkedHashMap<String, Plate>();
    final List<User> users;

    public static synchronized MarketData get() {
        if (instance == null) {
            try {
                instance = new MarketData(new File(Servers.DIR, "market"));
            } catch (IOException e) {
                throw new IllegalStateException("the market data files did not read", e);
            }
        }
        return instance;
    }

    /** The time in seconds of a minute (HHmm) of the calendar's day. */
    public static long seconds(Calendar day, int time) {
        day.set(Calendar.HOUR_OF_DAY, time / 100);
        day.set(Calendar.MINUTE, time % 100);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis() / 1000L;
    }

    private MarketData(File dir) throws IOException {
        for (String[] r : csv(new File(dir, "stocks.csv"))) {
            Stock s = new Stock();
            s.code = r[0];
            s.name = r[1];
            s.initials = r[2];
            s.type = Integer.parseInt(r[3]);
            s.decimals = Integer.parseInt(r[4]);
            s.totalShares = Long.parseLong(r[5]);
            s.floatShares = Long.parseLong(r[6]);
            s.flags = r.length > 7 ? r[7] : "";
            stocks.put(s.code, s);
        }
        for (String[] r : csv(new File(dir, "daily.csv"))) {
            Stock s = stocks.get(r[0]);
            s.daily.add(new long[] {Integer.parseInt(r[1]), s.price(r[2]), s.price(r[3]), s.price(r[4]), s.price(r[5]),
                    Long.parseLong(r[6]), Long.parseLong(r[7])});
        }
        Map<String, List<int[]>> minutes = new LinkedHashMap<String, List<int[]>>();
        for (String[] r : csv(new File(dir, "minutes.csv"))) {
            Stock s = stocks.get(r[0]);
            if (!minutes.containsKey(s.code)) {
                minutes.put(s.code, new ArrayList<int[]>());
            }
            minutes.get(s.code).add(new int[] {Integer.parseInt(r[1]), s.price(r[2]), Integer.parseInt(r[3])});
        }
        for (Map.Entry<String, List<int[]>> e : minutes.entrySet()) {
            stocks.get(e.getKey()).setMinutes(e.getValue());
        }
        for (String[] r : csv(new File(dir, "book.csv"))) {
            Stock s = stocks.get(r[0]);
            int level = Integer.parseInt(r[2]) - 1;
            int[][] side = "B".equals(r[1]) ? s.bids : s.asks;
            side[level] = new int[] {s.price(r[3]), Integer.parseInt(r[4])};
        }
        for (String[] r : csv(new File(dir, "trades.csv"))) {
            Stock s = stocks.get(r[0]);
            s.trades.add(new int[] {Integer.parseInt(r[1]), s.price(r[2]), Integer.parseInt(r[3]), "B".equals(r[4]) ? 1 : 0});
        }
        for (String[] r : csv(new File(dir, "plates.csv"))) {
            Plate p = new Plate();
            p.code = r[0];
            p.name = r[1];
            p.initials = r[2];
            p.kind = r[3];
            for (String m : r[4].trim().split(" +")) {
                p.members.add(stocks.get(m));
            }
            p.index = p.index();
            plates.put(p.code, p);
        }
        String json = new String(Files.readAllBytes(new File(dir, "users.json").toPath()), StandardCharsets.UTF_8);
        users = new Gson().fromJson(json, new TypeToken<List<User>>() {
        }.getType());
    }

    private static List<String[]> csv(File file) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (int i = 1; i < lines.size(); i++) {
            if (!lines.get(i).trim().isEmpty()) {
                rows.add(lines.get(i).split(",", -1));
            }
        }
        return rows;
    }

    /** A stock, or a plate's index, by its code (in any case: the gold contracts' codes have small letters). */
    Stock stock(String code) {
        if (code == null) {
            return null;
        }
        Plate p = plates.get(code.toUpperCase());
        if (p != null) {
            return p.index;
        }
        for (Stock s : stocks.values()) {
            if (s.code.equalsIgnoreCase(code)) {
                return s;
            }
        }
        return null;
    }

    /** For a plate's index its leading member; for a stock the plate that it belongs to. */
    Stock lead(Stock s) {
        for (Plate p : plates.values()) {
            if (p.index == s) {
                Stock lead = null;
                for (Stock m : p.members) {
                    if (lead == null || m.rate() > lead.rate()) {
                        lead = m;
                    }
                }
                return lead;
            }
            if (p.members.contains(s)) {
                return p.index;
            }
        }
        return null;
    }

    User user(String name) {
        for (User u : users) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    /** A user of users.json: the sign-in name and password, and what the sign-in reply carries. */
    static final class User {
        String name;
        String password;
        String nickname;
        String mobile;
        /** Rights bits of the sign-in reply. */
        long rights;
    }

    /**
     * A plate and its member stocks, with an index of them: from 1000.00 before the first daily bar,
     * each bar and each minute moves it by the mean of its members' moves; volumes and amounts add up.
     */
    static final class Plate {
        String code;
        String name;
        String initials;
        /** 行业 (industry), 概念 (concept) or 地域 (region) */
        String kind;
        final List<Stock> members = new ArrayList<Stock>();
        Stock index;

        private Stock index() {
            Stock s = new Stock();
            s.code = code;
            s.name = name;
            s.initials = initials;
            s.type = SearchStocks.TYPE_PLATE;
            s.decimals = 2;
            s.flags = "";
            double level = 100000;
            int days = members.get(0).daily.size();
            for (int d = 0; d < days; d++) {
                double[] bar = new double[4];
                long volume = 0;
                long amount = 0;
                for (Stock m : members) {
                    long[] b = m.daily.get(d);
                    double base = d == 0 ? b[1] : m.daily.get(d - 1)[4];
                    for (int k = 0; k < 4; k++) {
                        bar[k] += b[k + 1] / base / members.size();
                    }
                    volume += b[5];
                    amount += b[6];
                }
                s.daily.add(new long[] {members.get(0).daily.get(d)[0], Math.round(level * bar[0]), Math.round(level * bar[1]),
                        Math.round(level * bar[2]), Math.round(level * bar[3]), volume, amount});
                level = Math.round(level * bar[3]);
            }
            List<int[]> minutes = new ArrayList<int[]>();
            for (int i = 0; i < members.get(0).minutes.length; i++) {
                double move = 0;
                int volume = 0;
                for (Stock m : members) {
                    move += m.minutes[i][1] / (double) m.prevClose() / members.size();
                    volume += m.minutes[i][2];
                }
                minutes.add(new int[] {members.get(0).minutes[i][0], (int) Math.round(level * move), volume});
            }
            s.setMinutes(minutes);
            return s;
        }
    }

    /** A stock, fund, bond or index with today's quote. */
    public static final class Stock {
        public String code;
        String name;
        String initials;
        int type;
        int decimals;
        long totalShares;
        long floatShares;
        /** R: margin trading; K: science and technology board; C: ChiNext; D: a CDR; G: a GDR; O: has options; N: a 沪股通 or 深股通 (northbound) stock. */
        String flags;
        /** date, open, high, low, close, volume, amount */
        public final List<long[]> daily = new ArrayList<long[]>();
        /** time (HHmm), price, volume of each minute of today */
        public int[][] minutes = new int[0][];
        /** the five bids and asks from the best one: price, volume */
        final int[][] bids = new int[5][];
        final int[][] asks = new int[5][];
        /** time (HHmmss), price, volume, 1 for a buy */
        final List<int[]> trades = new ArrayList<int[]>();

        int open;
        int high;
        int low;
        int last;
        long volume;
        long amount;
        /** cumulative volume and amount up to each minute */
        long[] cumVolume;
        long[] cumAmount;

        int price(String text) {
            return new BigDecimal(text).movePointRight(decimals).intValue();
        }

        void setMinutes(List<int[]> list) {
            minutes = list.toArray(new int[0][]);
            cumVolume = new long[minutes.length];
            cumAmount = new long[minutes.length];
            open = minutes[0][1];
            high = open;
            low = open;
            for (int i = 0; i < minutes.length; i++) {
                int[] m = minutes[i];
                high = Math.max(high, m[1]);
                low = Math.min(low, m[1]);
                volume += m[2];
                amount += Math.round(m[1] * 100.0 * m[2] / scale());
                cumVolume[i] = volume;
                cumAmount[i] = amount;
            }
            last = minutes[minutes.length - 1][1];
        }

        public double scale() {
            return Math.pow(10, decimals);
        }

        public int prevClose() {
            return daily.isEmpty() ? open : (int) daily.get(daily.size() - 1)[4];
        }

        /** The average price up to minute i. */
        int average(int i) {
            return cumVolume[i] == 0 ? minutes[i][1] : (int) Math.round(cumAmount[i] * scale() / (cumVolume[i] * 100.0));
        }

        /** The change rate in 1/10000, rounded half away from zero as the lists show it. */
        int rate() {
            long r = (last - prevClose()) * 1000000L / prevClose();
            return (int) ((r + (r < 0 ? -50 : 50)) / 100);
        }

        /** The change rate over the last five minutes in 1/10000. */
        int fiveMinuteRate() {
            int before = minutes[Math.max(0, minutes.length - 6)][1];
            return (int) ((last - before) * 10000L / before);
        }

        /** The amplitude (high less low against the previous close) in 1/10000. */
        int amplitude() {
            return (int) ((high - low) * 10000L / prevClose());
        }

        /** The turnover rate in 1/10000. */
        int turnover() {
            return floatShares == 0 ? 0 : (int) (volume * 100 * 10000L / floatShares);
        }

        /** Today's volume per minute against that of the last five days, in 1/100. */
        int volumeRatio() {
            long past = 0;
            int days = 0;
            for (int i = daily.size() - 1; i >= 0 && days < 5; i--, days++) {
                past += daily.get(i)[5];
            }
            return past == 0 ? 0 : (int) (volume * 100L * days / past);
        }

        /**
         * The part of minute i's trading that counts as bought: all where its price rose over the minute before
         * (the first: over the previous close), none where it fell, half where it held.
         */
        public double boughtPart(int i) {
            int before = i == 0 ? prevClose() : minutes[i - 1][1];
            return minutes[i][1] > before ? 1 : minutes[i][1] < before ? 0 : 0.5;
        }

        /** The amount traded in rising minutes (money in) and in falling ones (money out). */
        long[] moneyFlow() {
            long in = 0;
            long out = 0;
            for (int i = 1; i < minutes.length; i++) {
                long a = cumAmount[i] - cumAmount[i - 1];
                if (minutes[i][1] > minutes[i - 1][1]) {
                    in += a;
                } else if (minutes[i][1] < minutes[i - 1][1]) {
                    out += a;
                }
            }
            return new long[] {in, out};
        }

        /** The volume traded at falling prices (sold into the bids). */
        long innerVolume() {
            long inner = 0;
            for (int i = 1; i < minutes.length; i++) {
                if (minutes[i][1] < minutes[i - 1][1]) {
                    inner += minutes[i][2];
                }
            }
            return inner;
        }

        /** The price limits of the day: 20% for the science and technology board and ChiNext, else 10%; none for indexes and Hong Kong. */
        int[] limits() {
            if (type == 0 || code.startsWith("HK")) {
                return new int[] {0, 0};
            }
            int percent = flags.contains("K") || flags.contains("C") ? 20 : 10;
            int close = prevClose();
            return new int[] {(int) Math.round(close * (100 + percent) / 100.0), (int) Math.round(close * (100 - percent) / 100.0)};
        }

        /** The exchange: 0 Shanghai, 1 Shenzhen, 8 London. */
        int market() {
            return code.startsWith("SZ") ? 1 : code.startsWith("LS") ? 8 : 0;
        }

        /** The status bits of the program's StockVo: 1 science and technology board, 2 CDR, 4 GDR, 8 ChiNext. */
        long extendedStatus() {
            return (flags.contains("K") ? 1L : 0) | (flags.contains("D") ? 2L : 0) | (flags.contains("G") ? 4L : 0)
                    | (flags.contains("C") ? 8L : 0);
        }
    }
}
