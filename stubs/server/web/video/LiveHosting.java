// Stand-in for the live service's host methods (LiveManager's signed JSON POSTs, {"Err": 0, "Data": {"Code", ..}};
// a wrong signature gets 404), from the rooms that hosts opened (kept from room/open until closed or reset()):
//   im/room/heart {accid, roomid}    Code 0 while accid hosts that open room, else Code 1 (the room is closed)
//   im/room/close, im/room/del {accid, roomid}  the host's open room ends (Code 0); another's room: Code 1
//   im/room/change {accid, roomid}   the host's open room becomes public (Code 0); else Code 1
//   im/room/invite {accid, roomid, member}  Code 0 while accid hosts that open room; else Code 1
//   im/v2/room/replay/permission {roomid}  the room's summary as it closes (the close may come just after):
//                                    Result {status: the room's "replay" of rooms.json (1: its host may save a replay,
//                                    LiveReplays; 0 or none: no replay kept), num: its chat group's members, duration:
//                                    its seconds open, coin: the beans given to its host}; a room never opened: Code 1
//   im/v2/room/barrage/buy           a billing stand-in: the barrage is not paid, Code 1006 (balance short)
//   im/v2/room/lianmai/check {user}  Result {status 1} while that user hosts an open room, else {status 0, desc}
//   /lianmai_info_report_url {roomid, lianmai_dzhid, status}  Result {} while the room is open, else Code 1
// GET /charge_success_url: the page after a recharge; as a billing stand-in it tells that no payment was made.
// GET /live_flow_url<token>: the host's 流量控制 page: his open room, how long it has been open and its viewers, or
//      that he hosts none (a token that no sign-in gave: 请先登录).
// GET /video_server_url/dzhvideo/livenext?vid=&direction=  {"Data": {"Docs": [room]}}: the live room after (direction
//      1) or before (-1) the room vid among the live rooms of rooms.json (those a viewer enters), in the data's
//      order and round; Docs is empty when none is live.
package server.web.video;

import com.android.dazhihui.util.CheckSumBuilder;

import com.tencent.imsdk.ext.group.LocalGroups;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;

public final class LiveHosting implements WebServer.Handler {

    /** The open rooms, by room id, with their host. */
    private static final Map<String, String> OPEN = new ConcurrentHashMap<String, String>();

    /** When each open room opened. */
    private static final Map<String, Long> SINCE = new ConcurrentHashMap<String, Long>();
    /** The ended rooms' summaries: {host, num, duration}. */
    private static final Map<String, JSONObject> ENDED = new ConcurrentHashMap<String, JSONObject>();

    /** The room that room/open opened for its host. */
    static void opened(String roomid, String host) {
        OPEN.put(roomid, host);
        SINCE.put(roomid, System.currentTimeMillis());
    }

    /** Whether the user hosts an open room. */
    static boolean hosts(String user) {
        return OPEN.containsValue(user);
    }

    /** The open room that the user hosts, or null. */
    static String roomOf(String user) {
        for (Map.Entry<String, String> e : OPEN.entrySet()) {
            if (e.getValue().equals(user)) {
                return e.getKey();
            }
        }
        return null;
    }

    @Override
    public void reset() {
        OPEN.clear();
        SINCE.clear();
        ENDED.clear();
    }

    @Override
    public synchronized Object answer(WebServer.Request request) throws Exception {
        if (request.path.startsWith("/charge_success_url")) {
            return "<html><body><h3>充值结果</h3><p>支付未完成，金币未到账</p></body></html>";
        }
        if (request.path.startsWith("/live_flow_url")) {
            String user = SignIn.user(request.path.substring("/live_flow_url".length()));
            String roomid = user == null ? null : roomOf(user);
            return "<html><head><meta charset=\"utf-8\"></head><body><h3>流量控制</h3><p>" + (user == null ? "请先登录"
                    : roomid == null ? "当前没有进行中的直播" : "直播间 " + roomid + "：已直播 " + summary(roomid).getLong("duration") / 60
                    + " 分钟，观众 " + summary(roomid).getInt("num") + " 人") + "</p></body></html>";
        }
        if (request.path.endsWith("/livenext")) {
            JSONArray rooms = LiveRooms.groups(), live = new JSONArray();
            int at = -1;
            for (int i = 0; i < rooms.length(); i++) {
                JSONObject room = rooms.getJSONObject(i);
                if (room.getBoolean("live")) {
                    at = String.valueOf(room.getInt("vid")).equals(request.param("vid")) ? live.length() : at;
                    live.put(room);
                }
            }
            int step = "-1".equals(request.param("direction")) ? -1 : 1;
            JSONArray docs = live.length() == 0 ? live : new JSONArray().put(live.get(((at < 0 ? 0 : at + step) + live.length()) % live.length()));
            return new JSONObject().put("Data", new JSONObject().put("Docs", docs)).toString();
        }
        JSONObject sent = new JSONObject(request.text());
        String signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        if (!signature.equals(request.header("Signature"))) {
            return null;
        }
        String roomid = sent.optString("roomid");
        boolean his = sent.optString("accid").equals(OPEN.get(roomid));
        JSONObject data = new JSONObject().put("Code", 0);
        if (request.path.endsWith("/barrage/buy")) {
            data.put("Code", 1006).put("Desc", "金币不足，请去充值");
        } else if (request.path.endsWith("/lianmai/check")) {
            boolean live = hosts(sent.optString("user"));
            data.put("Result", new JSONObject().put("status", live ? 1 : 0).put("desc", live ? "" : "对方未在直播"));
        } else if (request.path.endsWith("/replay/permission")) {
            JSONObject ended = OPEN.containsKey(roomid) ? summary(roomid) : ENDED.get(roomid);
            data = ended == null ? data.put("Code", 1).put("Desc", "直播未结束") : data.put("Result", new JSONObject()
                    .put("status", replays(roomid) ? 1 : 0).put("num", ended.getInt("num")).put("duration", ended.getLong("duration"))
                    .put("coin", LiveServices.given(ended.getString("host"))));
        } else if (request.path.startsWith("/lianmai_info_report_url")) {
            data = OPEN.containsKey(roomid) ? data.put("Result", new JSONObject()) : data.put("Code", 1).put("Desc", "直播间不存在");
        } else if (!his) {
            data.put("Code", 1).put("Desc", "直播间不存在");
        } else if (request.path.endsWith("/close") || request.path.endsWith("/del")) {
            ENDED.put(roomid, summary(roomid));
            OPEN.remove(roomid);
            SINCE.remove(roomid);
        } else if (!request.path.endsWith("/heart") && !request.path.endsWith("/change") && !request.path.endsWith("/invite")) {
            return null;
        }
        return new JSONObject().put("Err", 0).put("Data", data).toString();
    }

    /** Whether the room's host may keep its replay (the room's "replay" of rooms.json). */
    static boolean replays(String roomid) throws Exception {
        JSONArray rooms = LiveRooms.groups();
        for (int i = 0; i < rooms.length(); i++) {
            if (String.valueOf(rooms.getJSONObject(i).getInt("vid")).equals(roomid)) {
                return rooms.getJSONObject(i).optInt("replay") == 1;
            }
        }
        return false;
    }

    /** The host of the ended room, or null. */
    static String endedBy(String roomid) throws Exception {
        return ENDED.containsKey(roomid) ? ENDED.get(roomid).getString("host") : null;
    }

    /** An open room's summary so far: {host, num: its chat group's members, duration: its seconds open}. */
    private static JSONObject summary(String roomid) throws Exception {
        int num = LocalGroups.get().exists(roomid) ? LocalGroups.get().members(roomid, null).size() : 0;
        return new JSONObject().put("host", OPEN.get(roomid)).put("num", num)
                .put("duration", (System.currentTimeMillis() - SINCE.get(roomid)) / 1000);
    }
}
