// Part of the stand-in for the market server: 2999, the broker queue of a Hong Kong stock from
// hkqueue.csv: per level of the bids, then of the asks, the numbers of the brokers queued there
// (their names come from the broker table of 3200).
package server.market;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.Servers;

final class BrokerQueue implements Command {

    /** The version of the queue data. */
    private static final int VERSION = 1;

    @Override
    public byte[] answer(Wire.In request, Reply reply) throws Exception {
        request.u16();
        String code = request.str().toUpperCase();
        List<String> lines = Files.readAllLines(new File(new File(Servers.DIR, "market"), "hkqueue.csv").toPath(),
                StandardCharsets.UTF_8);
        List<String[]> bids = new ArrayList<String[]>();
        List<String[]> asks = new ArrayList<String[]>();
        for (String line : lines.subList(1, lines.size())) {
            String[] r = line.split(",", -1);
            if (r.length > 3 && r[0].equals(code)) {
                (r[1].equals("B") ? bids : asks).add(r[3].trim().split(" +"));
            }
        }
        if (bids.isEmpty() && asks.isEmpty()) {
            return new byte[0];
        }
        Wire.Out out = new Wire.Out().u16(VERSION).i32(0).i32(0);
        for (List<String[]> side : new List[] {bids, asks}) {
            out.u16(side.size());
            for (String[] brokers : side) {
                out.u16(brokers.length);
                for (String b : brokers) {
                    out.i32(Integer.parseInt(b));
                }
            }
        }
        return out.toBytes();
    }
}
