// Stand-in for the live service's room and user APIs that the live screens and a user's home page ask
// (LiveManager's signed JSON POSTs under NetworkConfig.LIVE_BASE_URL, {qid, dzhtoken, ...}), computed from the
// rooms of rooms.json. Each reply is {"Err": 0, "Data": {"Code": 0, "Result": ..}}; a wrong signature gets Err 1:
//   im/v2/room/live/query {owner}     {"status": 1 and the room's "roomid" while the owner has a live room, else 0}
package server.web.video;

import com.android.dazhihui.util.CheckSumBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import server.web.WebServer;

final class LiveServices implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject sent = new JSONObject(request.text());
        String signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        if (!signature.equals(request.header("Signature"))) {
            return new JSONObject().put("Err", 1).toString();
        }
        JSONArray rooms = new JSONArray(WebServer.data("video/rooms.json"));
        Object result;
        if (request.path.endsWith("/room/live/query")) {
            JSONObject live = new JSONObject().put("status", 0);
            for (int i = 0; i < rooms.length(); i++) {
                JSONObject room = rooms.getJSONObject(i);
                if (room.getBoolean("live") && room.getString("uid").equals(sent.optString("owner"))) {
                    live.put("status", 1).put("roomid", String.valueOf(room.getInt("vid")));
                }
            }
            result = live;
        } else {
            return null;
        }
        return new JSONObject().put("Err", 0).put("Data", new JSONObject().put("Code", 0).put("Result", result)).toString();
    }
}
