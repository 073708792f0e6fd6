// Part of the stand-in for the market server: 3321, a 沪股通 or 深股通 stock's northbound holdings by
// day from northbound.csv (code, date, the share of its floating shares held in %, the change of the
// shares held that day). The request names the stock, the period (days), a start and the days asked
// for; the reply: the row count, then each day's date, share held (1/100 %) and change, oldest first.
// A stock that is not there gets no rows.
package server.market;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.Servers;

final class Northbound implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) throws Exception {
        String code = request.str();
        request.u8();
        request.i32();
        int count = request.u16();
        List<String[]> days = new ArrayList<String[]>();
        List<String> lines = Files.readAllLines(new File(new File(Servers.DIR, "market"), "northbound.csv").toPath(),
                StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] r = line.split(",", -1);
            if (r[0].equalsIgnoreCase(code)) {
                days.add(r);
            }
        }
        days = days.subList(Math.max(0, days.size() - count), days.size());
        Wire.Out out = new Wire.Out().u16(days.size());
        for (String[] r : days) {
            out.i32(Integer.parseInt(r[1])).u16(Math.round(Float.parseFloat(r[2]) * 100)).i32(Integer.parseInt(r[3]));
        }
        return out.toBytes();
    }
}
