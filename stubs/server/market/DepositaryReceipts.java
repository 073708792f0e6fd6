// Part of the stand-in for the market server: depositary receipts (CDR, GDR) from drs.csv, which
// names for each receipt the base shares it stands for, its receipts and those in circulation, its
// base stock's quote where that is listed elsewhere and the exchange rate of its price to the base's.
// 3216: the receipt's figures (its receipts in lots, price, change, price converted into base shares
// and base shares per receipt in 1/10000), its base stock's quote (an empty code where it has none),
// no ADR, then the receipts added today (none) and those in circulation; 3214: the receipt's
// related securities (its base stock: code, name, decimals, price, change and the base shares per
// receipt in 1/100) from the position asked.
package server.market;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import server.Servers;

final class DepositaryReceipts implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) throws Exception {
        MarketData.Stock s = MarketData.get().stock(request.str());
        String[] dr = s == null ? null : row(s.code);
        if (dr == null) {
            return new byte[0];
        }
        boolean base = !dr[4].isEmpty();
        int ratio = new BigDecimal(dr[1]).movePointRight(4).intValue();
        int baseDecimals = base ? Integer.parseInt(dr[6]) : s.decimals;
        int basePrice = base ? new BigDecimal(dr[7]).movePointRight(baseDecimals).intValue() : 0;
        int baseRate = base ? (int) ((basePrice - new BigDecimal(dr[8]).movePointRight(baseDecimals).intValue()) * 10000L
                / new BigDecimal(dr[8]).movePointRight(baseDecimals).intValue()) : 0;
        Wire.Out out = new Wire.Out();
        if (reply.command == 3214) {
            int from = request.u16();
            int count = request.u16();
            int n = base && from == 0 && count > 0 ? 1 : 0;
            out.str(s.code).u16(from).u16(base ? 1 : 0).u16(n);
            if (n > 0) {
                out.str(dr[4]).str(dr[5]).u8(baseDecimals).i32(basePrice).i32(baseRate).i32(ratio / 100);
            }
            return out.toBytes();
        }
        double converted = s.last / s.scale() * Double.parseDouble(dr[9]) / Double.parseDouble(dr[1]);
        out.str(s.code).str(s.name).i64(Long.parseLong(dr[2]) / 100).u8(s.decimals).i32(s.last).i32(s.rate())
                .i32((int) Math.round(converted * Math.pow(10, baseDecimals))).i32(ratio);
        out.str(base ? dr[4] : "");
        if (base) {
            out.str(dr[5]).u8(baseDecimals).i32(basePrice).i32(baseRate);
        }
        return out.str("").i32(0).i64(Long.parseLong(dr[3])).toBytes();
    }

    private static String[] row(String code) throws Exception {
        List<String> lines = Files.readAllLines(new File(new File(Servers.DIR, "market"), "drs.csv").toPath(),
                StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] r = line.split(",", -1);
            if (r.length > 9 && r[0].equals(code)) {
                return r;
            }
        }
        return null;
    }
}
