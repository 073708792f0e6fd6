// Part of the stand-in for the market server: 3328, the convertible bonds of bonds.csv with their
// stocks' and their own quotes and the values worked out from them (conversion value, premium,
// arbitrage room), each field that the request's 8-byte mask asks for, in its bit order. The request
// asks for the first row, the row count, a sort field (1 bond price, 2 bond change, 3 premium, 4
// conversion value, 5 balance, 6 maturity; any other keeps the file's order) and a direction (1
// highest first). Prices come with 3 decimals, rates in hundredths of a percent.
package server.market;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import server.Servers;

final class BondList implements Command {

    private static final int PRICE_DECIMALS = 3;
    private static final int RATE_DECIMALS = 2;

    @Override
    public byte[] answer(Wire.In request, Reply reply) throws Exception {
        int from = request.u16();
        int count = request.u16();
        final int field = request.u8();
        int direction = request.u8();
        long mask = request.i64();
        List<String> lines = Files.readAllLines(new File(new File(Servers.DIR, "market"), "bonds.csv").toPath(),
                StandardCharsets.UTF_8);
        List<String[]> bonds = new ArrayList<String[]>();
        for (String line : lines.subList(1, lines.size())) {
            String[] r = line.split(",", -1);
            if (MarketData.get().stock(r[0]) != null && MarketData.get().stock(r[1]) != null) {
                bonds.add(r);
            }
        }
        if (field >= 1 && field <= 6) {
            Comparator<String[]> order = new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    return Long.compare(key(a, field), key(b, field));
                }
            };
            Collections.sort(bonds, direction == 1 ? Collections.reverseOrder(order) : order);
        }
        from = Math.min(from, bonds.size());
        int to = Math.min(bonds.size(), from + count);
        Wire.Out out = new Wire.Out().u8(PRICE_DECIMALS).u8(RATE_DECIMALS).i64(mask).u16(bonds.size()).u16(to - from);
        for (String[] bond : bonds.subList(from, to)) {
            write(out, bond, mask);
        }
        return out.toBytes();
    }

    private static long key(String[] bond, int field) {
        MarketData.Stock b = MarketData.get().stock(bond[0]);
        switch (field) {
            case 1:
                return b.last;
            case 2:
                return b.rate();
            case 3:
                return premium(bond);
            case 4:
                return conversionValue(bond);
            case 5:
                return Long.parseLong(bond[8]);
            default:
                return Long.parseLong(bond[4]);
        }
    }

    /** The stock's price with the bonds' decimals. */
    private static long stockPrice(MarketData.Stock s) {
        return Math.round(s.last * Math.pow(10, PRICE_DECIMALS - s.decimals));
    }

    private static long price(String text) {
        return Math.round(Double.parseDouble(text) * Math.pow(10, PRICE_DECIMALS));
    }

    /** What the shares that one bond (100 yuan) converts into are worth. */
    private static long conversionValue(String[] bond) {
        return stockPrice(MarketData.get().stock(bond[1])) * 100 * (long) Math.pow(10, PRICE_DECIMALS) / price(bond[2]);
    }

    /** The bond's price over its conversion value, less one. */
    private static int premium(String[] bond) {
        long value = conversionValue(bond);
        return (int) ((MarketData.get().stock(bond[0]).last - value) * 10000 / value);
    }

    private static void write(Wire.Out out, String[] bond, long mask) {
        MarketData.Stock b = MarketData.get().stock(bond[0]);
        MarketData.Stock s = MarketData.get().stock(bond[1]);
        long value = conversionValue(bond);
        for (int bit = 0; bit <= 40; bit++) {
            if ((mask & 1L << bit) == 0) {
                continue;
            }
            switch (bit) {
                case 0:
                    out.str(s.code);
                    break;
                case 1:
                    out.str(s.name);
                    break;
                case 2:
                    out.i64(stockPrice(s));
                    break;
                case 3:
                    out.str(b.code);
                    break;
                case 4:
                    out.str(b.name);
                    break;
                case 5:
                    out.i64(b.last);
                    break;
                case 6:
                    out.i64(price(bond[2]));
                    break;
                case 7:
                    out.i64(value).i32(premium(bond));
                    break;
                case 8:
                    out.i64(price(bond[3]));
                    break;
                case 9:
                    out.i32((int) ((value - b.last) * 10000 / b.last));
                    break;
                case 10:
                    out.i64(Long.parseLong(bond[4]));
                    break;
                case 11:
                    out.i32(0);
                    break;
                case 12:
                    out.str(bond[6]);
                    break;
                case 13:
                    out.str(bond[7]);
                    break;
                case 14:
                    out.u8(1).i64(price(bond[5]));
                    break;
                case 15:
                    out.i64(Long.parseLong(bond[8]) / 10000);
                    break;
                case 16:
                    out.i64(0).i64(0).i64(0);
                    break;
                case 17:
                    out.i64(Long.parseLong(bond[9]));
                    break;
                case 18:
                case 19:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                    out.i64(0);
                    break;
                case 32:
                    out.i32(s.rate());
                    break;
                case 33:
                    out.i32(b.rate());
                    break;
                case 37:
                case 38:
                case 39:
                    out.i32(0);
                    break;
                case 40:
                    out.u16(b.volumeRatio()).i64(b.amount / 10000);
                    break;
                default:
                    out.u16(0);
                    break;
            }
        }
    }
}
