// Stand-in for the live-room servers, from the rooms of rooms.json:
// GET  /video_server_url/dzhvideo/livelist?page&size: the rooms that are live and the replays, page by page
//      ({"Data": {"Docs": [...]}}, the page past the last one empty);
// POST /live_base_url/im/room/enter {accid, roomid} (signed as the live manager signs it): a room that is live
//      is entered (Result 1, with its team), a room that is known and not live has ended (Result 3), an
//      unknown room is refused (Code 1);
// POST /live_base_url/im/room/id {accid, teamid?} (signed): the room that the user starts a live in (Result
//      {roomid, second 0, hd, interval}): the user's room of rooms.json, else a new one kept for the user;
//      second -3 while the user hosts a room that is live;
// POST /live_base_url/im/room/open {roomid, owner, name, ...} (signed): the host opens the room that room/id gave
//      him (Result {roomid, name}) and hosts it until he closes it (LiveHosting); another's room is refused
//      (Code 1); room/id answers second -3 while he hosts one;
// POST /live_base_url/im/room/check {accid: a JSON array of names} (signed): for each name, online 1 and its
//      roomid while the user hosts a room that is live, else online 0;
// POST /live_base_url/im/room/advert/find {roomid, type: "[1, 3, 4]"} (signed): the room's adverts of those
//      types (a room's "adverts" in rooms.json; none when it lists none).
// Each room that is live has its chat group in the chat service (the chat SDK's stand-in on this device): an
// AVChatRoom of the room's id, owned by its host and introduced by its title, made when the service (or the chat
// service's room/status, telling who is live) first answers about it.
package server.web.video;

import com.android.dazhihui.util.CheckSumBuilder;

import com.tencent.imsdk.ext.group.LocalGroups;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import server.web.WebServer;

public final class LiveRooms implements WebServer.Handler {

    /** The rooms given to users who have none in rooms.json, by user. */
    private static final Map<String, Integer> NEW_ROOMS = new HashMap<String, Integer>();

    @Override
    public void reset() {
        synchronized (NEW_ROOMS) {
            NEW_ROOMS.clear();
        }
    }

    /** The rooms of rooms.json, each room that is live with its chat group (made when first asked about). */
    public static JSONArray groups() throws Exception {
        JSONArray rooms = new JSONArray(WebServer.data("video/rooms.json"));
        for (int i = 0; i < rooms.length(); i++) {
            JSONObject room = rooms.getJSONObject(i);
            String id = String.valueOf(room.getInt("vid"));
            synchronized (LocalGroups.get()) {
                if (room.getBoolean("live") && !LocalGroups.get().exists(id)) {
                    LocalGroups.get().create(id, "AVChatRoom", room.getString("title"), room.getString("uid"),
                            Collections.<String>emptyList(), room.getString("title"), null, Collections.<String, byte[]>emptyMap());
                }
            }
        }
        return rooms;
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONArray rooms = groups();
        if (request.path.endsWith("/livelist")) {
            int page = Math.max(1, Integer.parseInt(request.param("page")));
            int size = request.param("size") != null ? Integer.parseInt(request.param("size")) : 10;
            JSONArray listed = new JSONArray();
            for (int i = 0; i < rooms.length(); i++) {
                JSONObject room = rooms.getJSONObject(i);
                if (room.getBoolean("live") || room.getInt("_video_type") != 1) {
                    listed.put(room);
                }
            }
            JSONArray docs = new JSONArray();
            for (int i = (page - 1) * size; i < listed.length() && docs.length() < size; i++) {
                docs.put(listed.get(i));
            }
            return new JSONObject().put("Data", new JSONObject().put("Docs", docs)).toString();
        }
        JSONObject sent = new JSONObject(request.text());
        String signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        if (!signature.equals(request.header("Signature"))) {
            return null;
        }
        if (request.path.endsWith("/im/room/check")) {
            JSONArray checked = new JSONArray();
            JSONArray names = new JSONArray(sent.optString("accid", "[]"));
            for (int n = 0; n < names.length(); n++) {
                JSONObject one = new JSONObject().put("accid", names.getString(n)).put("online", 0);
                for (int i = 0; i < rooms.length(); i++) {
                    JSONObject room = rooms.getJSONObject(i);
                    if (room.getBoolean("live") && room.getString("uid").equals(names.getString(n))) {
                        one.put("online", 1).put("roomid", String.valueOf(room.getInt("vid")));
                    }
                }
                checked.put(one);
            }
            return reply(new JSONObject().put("Code", 0).put("Result", checked));
        }
        if (request.path.endsWith("/im/room/advert/find")) {
            JSONArray types = new JSONArray(sent.optString("type", "[]"));
            JSONArray found = new JSONArray();
            for (int i = 0; i < rooms.length(); i++) {
                JSONObject room = rooms.getJSONObject(i);
                JSONArray adverts = room.optJSONArray("adverts");
                for (int a = 0; String.valueOf(room.getInt("vid")).equals(sent.optString("roomid")) && adverts != null
                        && a < adverts.length(); a++) {
                    for (int t = 0; t < types.length(); t++) {
                        if (adverts.getJSONObject(a).optInt("type", 1) == types.getInt(t)) {
                            found.put(adverts.getJSONObject(a));
                        }
                    }
                }
            }
            return reply(new JSONObject().put("Code", 0).put("Result", found));
        }
        if (request.path.endsWith("/im/room/id")) {
            // a host already live elsewhere can't start another (-3); else his room of rooms.json, or a new one
            JSONObject id = new JSONObject().put("second", 0).put("hd", 0).put("interval", 0);
            if (LiveHosting.hosts(sent.optString("accid"))) {
                return reply(new JSONObject().put("Code", 0).put("Result", new JSONObject().put("second", -3)));
            }
            for (int i = rooms.length() - 1; i >= 0; i--) {
                JSONObject room = rooms.getJSONObject(i);
                if (room.getString("uid").equals(sent.optString("accid")) && room.getInt("_video_type") == 1) {
                    id.put("roomid", room.getInt("vid"));
                    if (room.getBoolean("live")) {
                        return reply(new JSONObject().put("Code", 0).put("Result", new JSONObject().put("second", -3)));
                    }
                }
            }
            synchronized (NEW_ROOMS) {
                if (!id.has("roomid")) {
                    id.put("roomid", NEW_ROOMS.computeIfAbsent(sent.optString("accid"), k -> 890001 + NEW_ROOMS.size()));
                }
            }
            return reply(new JSONObject().put("Code", 0).put("Result", id));
        }
        if (request.path.endsWith("/im/room/open")) {
            String owner = sent.optString("owner"), roomid = sent.optString("roomid");
            boolean his;
            synchronized (NEW_ROOMS) {
                his = roomid.equals(String.valueOf(NEW_ROOMS.get(owner)));
            }
            for (int i = 0; i < rooms.length(); i++) {
                JSONObject room = rooms.getJSONObject(i);
                his |= room.getString("uid").equals(owner) && room.getInt("_video_type") == 1
                        && String.valueOf(room.getInt("vid")).equals(roomid);
            }
            if (his) {
                LiveHosting.opened(roomid, owner);
            }
            return reply(his ? new JSONObject().put("Code", 0).put("Result", new JSONObject().put("roomid", roomid)
                    .put("name", sent.optString("name"))) : new JSONObject().put("Code", 1).put("Desc", "直播间不存在"));
        }
        if (!request.path.endsWith("/im/room/enter")) {
            return null;
        }
        for (int i = 0; i < rooms.length(); i++) {
            JSONObject room = rooms.getJSONObject(i);
            if (String.valueOf(room.getInt("vid")).equals(sent.optString("roomid"))) {
                return reply(new JSONObject().put("Code", 0).put("Result", room.getBoolean("live") ? 1 : 3)
                        .put("Teamid", room.optString("teamid")));
            }
        }
        return reply(new JSONObject().put("Code", 1).put("Desc", "直播间不存在"));
    }

    private static String reply(JSONObject data) throws Exception {
        return new JSONObject().put("Err", 0).put("Data", data).toString();
    }
}
