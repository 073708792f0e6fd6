// Part of the stand-in for the market server: 3001, the users' price alerts, kept per user name in
// memory: 340 adds (or replaces) the alert of a stock from its JSON, 347 lists the user's alerts as
// JSON ({"StkLists":[...]}), 341 deletes the alerts of the named codes. The program writes this
// command in two forms, each read with its own reply: the alert page's (a version byte; the
// sub-packet's header followed by 4-byte subscription words; the reply's sub-header carries the
// server time) and the alert list's (a 4-byte version; the header followed by one 4-byte token; the
// reply's sub-header carries the token back). A reply ends with an empty sub-header. The alert page's
// form also carries 401, the plates' abnormal moves (PlateChanges).
package server.market;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PriceAlerts implements Command {

    private static final int ADD = 340;
    private static final int DELETE = 341;
    private static final int LIST = 347;

    /** Each user's alerts by code, in the order added. */
    private final Map<String, Map<String, JsonObject>> alerts = new ConcurrentHashMap<String, Map<String, JsonObject>>();

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        boolean listForm = request.left() >= 3 && secondAndThirdBytes(request) == 0;
        if (listForm) {
            request.i32();
        } else {
            request.u8();
        }
        int sub = request.u16();
        request.u16();
        int length = request.u16();
        int words = listForm ? 1 : (request.left() - length) / 4;
        int token = 0;
        for (int i = 0; i < words; i++) {
            token = request.i32();
        }
        Wire.In body = new Wire.In(request.bytes(length));
        String user = body.str();
        body.str();
        if (listForm) {
            body.i32();
            body.str();
        } else {
            body.u8();
            body.str();
        }
        Wire.Out out = new Wire.Out().u8(2).u16(sub);
        if (listForm) {
            out.u16(1).u16(0).str(String.valueOf(token));
        } else {
            out.u16(0).u16(1).i32((int) (System.currentTimeMillis() / 1000));
        }
        if (sub == PlateChanges.SUB) {
            return end(out.i32(0).i32(0).str(PlateChanges.json()), listForm);
        }
        Map<String, JsonObject> mine = alerts.get(user);
        if (mine == null) {
            mine = new LinkedHashMap<String, JsonObject>();
            alerts.put(user, mine);
        }
        synchronized (mine) {
            if (sub == ADD) {
                JsonObject alert = new JsonParser().parse(body.str()).getAsJsonObject();
                MarketData.Stock s = MarketData.get().stock(alert.has("SC") ? alert.get("SC").getAsString() : null);
                if (s == null) {
                    return end(out.u8(1).i32(1).str("没有这只股票"), listForm);
                }
                alert.addProperty("SC", s.code);
                alert.addProperty("SN", s.name);
                alert.addProperty("Pre", s.decimals);
                mine.put(s.code, alert);
                return end(out.u8(0), listForm);
            } else if (sub == DELETE) {
                int n = body.u16();
                for (int i = 0; i < n; i++) {
                    mine.remove(body.str().toUpperCase());
                }
                return end(out.u8(0), listForm);
            } else if (sub == LIST) {
                JsonArray list = new JsonArray();
                for (JsonObject alert : new ArrayList<JsonObject>(mine.values())) {
                    list.add(alert);
                }
                JsonObject json = new JsonObject();
                json.add("StkLists", list);
                out.u8(0);
                return end(listForm ? out.longStr(json.toString()) : out.str(json.toString()), listForm);
            }
        }
        return null;
    }

    /** Ends the reply with an empty sub-header (sub-command 0): the readers loop until one. */
    private static byte[] end(Wire.Out out, boolean listForm) {
        out.u16(0).u16(0).u16(0);
        return (listForm ? out.str("") : out.i32(0)).toBytes();
    }

    /** The second and third bytes of the body as a 2-byte value, without moving on. */
    private static int secondAndThirdBytes(Wire.In request) {
        byte[] head = request.bytes(3);
        request.skip(-3);
        return (head[1] & 0xff) | (head[2] & 0xff) << 8;
    }

    @Override
    public void reset() {
        alerts.clear();
    }
}
