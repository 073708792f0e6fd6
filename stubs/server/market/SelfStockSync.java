// Part of the stand-in for the market server: 3003, each user's own stocks, kept by user name in
// memory. A sub-packet (2-byte sub-command, 2-byte 0, 2-byte length) carries the user, the list's
// version, an action and codes: 0x69 adds (action 0) or deletes (1) the codes, 0x75 asks for the
// list, 0x77 replaces it with the codes, 118 puts the codes not yet on it in front. Every reply is the
// sub-command, the list's version (one more for each change) and the list: code and name.
package server.market;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SelfStockSync implements Command {

    private static final int CHANGE = 0x69;
    private static final int UPLOAD = 0x77;
    private static final int MERGE = 118;

    private final Map<String, List<String>> lists = new ConcurrentHashMap<String, List<String>>();
    private final Map<String, Integer> versions = new ConcurrentHashMap<String, Integer>();

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        int sub = request.u16();
        request.u16();
        Wire.In body = new Wire.In(request.bytes(request.u16()));
        String user = body.str();
        body.i32();
        int action = body.u8();
        List<String> codes = new ArrayList<String>();
        for (String code : body.strs()) {
            if (MarketData.get().stock(code) != null) {
                codes.add(code.toUpperCase());
            }
        }
        if (user.isEmpty()) {
            return null;
        }
        List<String> list = lists.get(user);
        if (list == null) {
            list = new ArrayList<String>();
            lists.put(user, list);
        }
        synchronized (list) {
            List<String> before = new ArrayList<String>(list);
            if (sub == CHANGE && action == 0) {
                codes.removeAll(list);
                list.addAll(0, codes);
            } else if (sub == CHANGE) {
                list.removeAll(codes);
            } else if (sub == UPLOAD) {
                list.clear();
                list.addAll(codes);
            } else if (sub == MERGE) {
                codes.removeAll(list);
                list.addAll(0, codes);
            }
            int version = versions.containsKey(user) ? versions.get(user) : 0;
            if (!before.equals(list)) {
                version++;
                versions.put(user, version);
            }
            Wire.Out out = new Wire.Out().u16(sub).i32(version).u16(list.size());
            for (String code : list) {
                out.str(code).str(MarketData.get().stock(code).name);
            }
            return out.toBytes();
        }
    }

    @Override
    public void reset() {
        lists.clear();
        versions.clear();
    }
}
