// Stand-in for the push server's proxy to the recommendation feed (/proxy/forward?path=/query/v1&data=...&qid=),
// which the 分销 page (DistributeFragment, through DzhMarketCloudPushManager) asks for: the documents of
// distribute.json, ten at a time, answered as {"RepDataProxyResponse": [{"Data": "<the feed's JSON>"}]}.
// type=new gives the first ten and starts the asking connection over; bottom gives the next ten after what
// that connection was given; top gives the documents newer than those, and the data has none newer.
package server.push;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.json.JSONArray;
import org.json.JSONObject;

final class Distribute {

    private static final int PAGE = 10;

    private Distribute() {
    }

    /** The reply's Data for the query that the frame's data parameter holds. */
    static JSONObject answer(WebSocket conn, Map<String, String> query, String root) throws Exception {
        JSONArray stored = new JSONArray(new String(Files.readAllBytes(new File(server.Servers.DIR + "/push/distribute.json").toPath()),
                StandardCharsets.UTF_8).replace("$ROOT", root));
        String type = query.get("type");
        int given = conn.<Integer>getAttachment() == null || "new".equals(type) ? 0 : conn.<Integer>getAttachment();
        JSONArray docs = new JSONArray();
        if (!"top".equals(type)) {
            for (int i = given; i < stored.length() && docs.length() < PAGE; i++) {
                docs.put(stored.get(i));
            }
        }
        conn.setAttachment(given + docs.length());
        JSONObject feed = new JSONObject().put("ErrCode", 0).put("Data", new JSONObject().put("Docs", docs)
                .put("Found", stored.length()).put("Page", (given + docs.length() + PAGE - 1) / PAGE));
        return new JSONObject().put("RepDataProxyResponse", new JSONArray().put(new JSONObject().put("Data", feed.toString())));
    }
}
