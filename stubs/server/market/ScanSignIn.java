// Part of the stand-in for the market server: 2972/175, confirming from the app a sign-in that another
// device shows as a QR code. scans.csv holds the codes (uuid) that wait for a confirmation and those
// that have expired; a waiting code is confirmed once (result 0), an expired one is refused with its
// reason (2), an unknown or used one too (1). The reply is JSON: result and msg.
package server.market;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import server.Servers;

final class ScanSignIn implements SubCommands.Sub {

    private final Set<String> used = ConcurrentHashMap.newKeySet();

    @Override
    public byte[] answer(Wire.In body) throws Exception {
        JsonObject request = new JsonParser().parse(body.str()).getAsJsonObject();
        String uuid = request.has("uuid") ? request.get("uuid").getAsString() : "";
        String state = "";
        List<String> lines = Files.readAllLines(new File(new File(Servers.DIR, "market"), "scans.csv").toPath(),
                StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] r = line.split(",", -1);
            if (r.length > 1 && r[0].equals(uuid)) {
                state = r[1];
            }
        }
        JsonObject reply = new JsonObject();
        if ("pending".equals(state) && used.add(uuid)) {
            reply.addProperty("result", 0);
        } else if ("expired".equals(state)) {
            reply.addProperty("result", 2);
            reply.addProperty("msg", "二维码已过期");
        } else {
            reply.addProperty("result", 1);
            reply.addProperty("msg", "二维码无效,请重新扫描");
        }
        return new Wire.Out().str(reply.toString()).toBytes();
    }

    @Override
    public void reset() {
        used.clear();
    }
}
