// Stand-in for the IM server's remaining services of the chat screens (NetworkConfig.imServerUrl, imBaseUrl,
// cm, IM_SERVER and IM_HOST, each + "/im/..."), answered from the teams of ChatTeams (im/teams.json and those made here),
// the chat service's groups, the live rooms of video/rooms.json and the user of the request's dzhtoken. The
// signed JSON POSTs (a Signature that is not SHA-1(key + MD5(body) + qid + Date) is refused) answer
// {"Err":0,"Data":{"Code":..,"Desc":..,"Result":..}}:
//   team/info/get {teamid}             Result: the team's switches as text, {"allowShowUser":1} (members shown)
//   team/info/entersetting {teamid}    how one enters: no limits (InComDetails, enterfilter "0"), no share
//                                      of it (money), the team's entry price (coin), no related groups
//   v2/team/info/enterget {teamid:[]}  Result: per team as text, its admins (as TeamManage's admin/set keeps
//                                      them, in chat.json's admin_color) and its visits (pv, uv: its members)
//   v2/team/relation/tags {teamid}     Result: whether the team has a service account (none), a video and
//                                      a live host (a live room of rooms.json that belongs to it)
//   v2/user/proto2/find                Result.status: "1" once the user agreed to the group rules
//   v2/user/setting/get                Result.sysMsgAlarm: the user's system-message alert, "1" until set
//   v2/user/sysmsg/alarm {switch}      sets it
//   v2/user/private/upload             the privacy choice taken, Data.Code {"Code":"0"} as the caller reads it
//   cm: room/get {accid, owner}        Result: the owner's live room as text {"roomid","name"}, roomid ""
//                                      when he hosts none that is live (the room's chat group made as room/status makes it)
//   cm: friend/source/get {dzhac:[]}   Result: how each friend was added (source 0: by search), as text
//   team/top/msg {teamid:[]}           Result: the team's pinned messages: none are pinned here, []
//   v2/team/shop/get {teamid}          Result: the team's shop products: the teams keep none, []
//   user/ta/get {accid, teamid:[]}     Result: the robot status of the user's related groups; the teams
//                                      have none related, "[]"
//   team/create/list, team/join/list {accid}  Result: the teams that the user owns, or is a member of
//                                      and does not own, as group items (im_id, name, owner, intro, users)
//   cm: v2/team/enter/find {teamid}    Result: the join prompt of a team for a visitor: no logo of its own
//                                      (the default prompt stays), its introduction as the title
//   v2/team/enter/confirm {teamid}     Code "0": no stock group caps a user's joins here
//   cm, IM_SERVER: room/status {accid:[]}  Result: per user, whether he is live now (a live room of rooms.json, whose
//                                      chat group the live service keeps)
//   cm: v2/user/comment/count          Result.count: the user's new interaction messages: none are kept, 0
// and, unsigned, with lowercase keys as the personal home page reads them ({"err":0,"data":{"code":0,..}}):
//   IM_HOST v2/user/advert/find {user} the user's advert: none (no result)
//   IM_HOST v2/room/present/rankicon {owner}  result: the givers' heads (none kept here) and the page of
//                                      the owner's givers
package server.web.chat;

import com.android.dazhihui.util.CheckSumBuilder;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.ext.group.LocalGroups;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;
import server.web.video.LiveRooms;

final class ChatServices implements WebServer.Handler {

    /** Each user's system-message alert, as set. */
    private static final Map<String, String> ALARM = new ConcurrentHashMap<String, String>();

    /** Adds the routes of the services. */
    static void add() {
        ChatServices services = new ChatServices();
        for (String path : new String[] {"team/info/get", "team/info/entersetting",
                "v2/team/info/enterget", "v2/team/relation/tags", "v2/user/proto2/find", "v2/user/setting/get",
                "v2/user/sysmsg/alarm", "v2/user/private/upload"}) {
            WebServer.route("/im_server_url/im/" + path, services);
        }
        for (String path : new String[] {"team/top/msg", "v2/team/shop/get", "user/ta/get",
                "team/create/list", "team/join/list", "v2/team/enter/confirm"}) {
            WebServer.route("/im_server_url/im/" + path, services);
            WebServer.route("/im_base_url/im/" + path, services);
        }
        for (String path : new String[] {"v2/team/enter/find", "room/status", "v2/user/comment/count"}) {
            WebServer.route("/cm/im/" + path, services);
            WebServer.route("/im_server_url/im/" + path, services);
        }
        WebServer.route("/im_server/im/room/status", services);
        WebServer.route("/cm/im/room/get", services);
        WebServer.route("/cm/im/friend/source/get", services);
        WebServer.route("/im_host/im/v2/user/advert/find", services);
        WebServer.route("/im_host/im/v2/room/present/rankicon", services);
    }

    @Override
    public void reset() {
        ALARM.clear();
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject sent = new JSONObject(request.text().isEmpty() ? "{}" : request.text());
        String method = request.path.substring(request.path.indexOf("/im/") + 4);
        if (request.path.startsWith("/im_host/")) {
            JSONObject data = new JSONObject().put("code", 0);
            if (method.endsWith("rankicon")) {
                data.put("result", new JSONObject().put("accounts", new JSONArray())
                        .put("url", request.root + "/live_base_url/im/v2/room/present/rank?owner=" + sent.optString("owner")));
            }
            return new JSONObject().put("err", 0).put("data", data).toString();
        }
        String signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY_DEF, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        if (!signature.equals(request.header("Signature"))) {
            return new JSONObject().put("Err", 1).put("Data", new JSONObject().put("Code", "401").put("Desc", "签名错误")).toString();
        }
        String user = String.valueOf(SignIn.user(sent.optString("dzhtoken")));
        JSONObject team = ChatTeams.team(sent.optString("teamid"));
        JSONObject data = new JSONObject().put("Code", "0").put("Desc", "");
        if (method.equals("team/info/get")) {
            if (team == null) {
                return reply(data.put("Code", "1").put("Desc", "群不存在"));
            }
            data.put("Result", new JSONObject().put("allowShowUser", 1).toString());
        } else if (method.equals("team/info/entersetting")) {
            if (team == null) {
                return reply(data.put("Code", "1").put("Desc", "群不存在"));
            }
            data.put("InComDetails", "0").put("money", 0).put("enterfilter", "0")
                    .put("enterDesc", "").put("relation", "[]").put("coin", team.optInt("coin"));
        } else if (method.equals("v2/team/info/enterget")) {
            JSONArray teams = sent.optJSONArray("teamid");
            JSONArray result = new JSONArray();
            for (int i = 0; teams != null && i < teams.length(); i++) {
                List<TIMGroupMemberInfo> members = LocalGroups.get().members(teams.getString(i), null);
                int count = members == null ? 0 : members.size();
                JSONObject t = ChatTeams.team(teams.getString(i));
                JSONArray admins = new JSONArray();
                for (int j = 0; t != null && t.optJSONArray("admins") != null && j < t.getJSONArray("admins").length(); j++) {
                    admins.put(new JSONObject().put("accid", t.getJSONArray("admins").getString(j))
                            .put("color", new JSONObject(WebServer.data("chat/chat.json")).getString("admin_color")));
                }
                result.put(new JSONObject().put("teamid", teams.getString(i)).put("admin", admins.toString())
                        .put("pvuv", new JSONObject().put("pv", count).put("uv", count)));
            }
            data.put("Result", result.toString());
        } else if (method.equals("v2/team/relation/tags")) {
            boolean live = false;
            JSONArray rooms = new JSONArray(WebServer.data("video/rooms.json"));
            for (int i = 0; i < rooms.length(); i++) {
                live |= rooms.getJSONObject(i).optBoolean("live")
                        && rooms.getJSONObject(i).optString("teamid").equals(sent.optString("teamid"));
            }
            data.put("Result", new JSONObject().put("fwh", false).put("video", false).put("zhubo", live));
        } else if (method.equals("v2/user/proto2/find")) {
            data.put("Result", new JSONObject().put("status", ChatTeams.agreed(user) ? "1" : "0"));
        } else if (method.equals("v2/user/setting/get")) {
            data.put("Result", new JSONObject().put("sysMsgAlarm", ALARM.getOrDefault(user, "1")));
        } else if (method.equals("v2/user/sysmsg/alarm")) {
            ALARM.put(user, sent.optString("switch", "1"));
        } else if (method.equals("v2/user/private/upload")) {
            data.put("Code", new JSONObject().put("Code", "0"));
        } else if (method.equals("room/get")) {
            JSONObject room = new JSONObject().put("roomid", "").put("name", "");
            JSONArray rooms = LiveRooms.groups();
            for (int i = 0; i < rooms.length(); i++) {
                JSONObject r = rooms.getJSONObject(i);
                if (r.optBoolean("live") && r.optString("uid").equals(sent.optString("owner")) && room.optString("roomid").isEmpty()) {
                    room.put("roomid", String.valueOf(r.get("vid"))).put("name", r.optString("title"));
                }
            }
            data.put("Result", room.toString());
        } else if (method.equals("friend/source/get")) {
            JSONArray friends = sent.optJSONArray("dzhac");
            JSONArray result = new JSONArray();
            for (int i = 0; friends != null && i < friends.length(); i++) {
                result.put(new JSONObject().put("account", friends.getString(i)).put("source", 0));
            }
            data.put("Result", result.toString());
        } else if (method.equals("team/top/msg") || method.equals("v2/team/shop/get")) {
            data.put("Result", new JSONArray());
        } else if (method.equals("user/ta/get")) {
            data.put("Result", "[]");
        } else if (method.equals("team/create/list") || method.equals("team/join/list")) {
            String accid = sent.optString("accid");
            JSONArray result = new JSONArray();
            synchronized (ChatTeams.TEAMS) {
                for (JSONObject t : ChatTeams.TEAMS.values()) {
                    boolean owns = t.optString("owner").equals(accid);
                    boolean member = false;
                    List<TIMGroupMemberInfo> members = LocalGroups.get().members(t.getString("teamid"), null);
                    for (int i = 0; members != null && i < members.size(); i++) {
                        member |= members.get(i).getUser().equals(accid);
                    }
                    if (method.equals("team/create/list") ? owns : member && !owns) {
                        result.put(new JSONObject().put("im_id", t.getString("teamid")).put("name", t.optString("name"))
                                .put("owner", t.optString("owner")).put("intro", t.optString("intro"))
                                .put("users", members == null ? t.optInt("users", 1) : members.size()).put("icon", GroupPictures.address(request.root, t.getString("teamid"))));
                    }
                }
            }
            data.put("Result", result.toString());
        } else if (method.equals("v2/team/enter/find")) {
            if (team == null) {
                return reply(data.put("Code", "1").put("Desc", "群不存在"));
            }
            data.put("Result", new JSONObject().put("logo", "").put("title", team.optString("intro")).put("bttxt", "").toString());
        } else if (method.equals("v2/team/enter/confirm")) {
            if (team == null) {
                return reply(data.put("Code", "1").put("Desc", "群不存在"));
            }
        } else if (method.equals("room/status")) {
            JSONArray accids = sent.optJSONArray("accid");
            JSONArray rooms = LiveRooms.groups();
            JSONArray result = new JSONArray();
            for (int i = 0; accids != null && i < accids.length(); i++) {
                JSONObject status = new JSONObject().put("id", accids.getString(i)).put("online", 0).put("type", 0).put("roomid", "");
                for (int j = 0; j < rooms.length(); j++) {
                    JSONObject r = rooms.getJSONObject(j);
                    if (r.optBoolean("live") && r.optString("uid").equals(accids.getString(i)) && status.optInt("online") == 0) {
                        status.put("online", 1).put("roomid", String.valueOf(r.get("vid")));
                    }
                }
                result.put(status);
            }
            data.put("Code", 0).put("Result", result);
        } else if (method.equals("v2/user/comment/count")) {
            data.put("Code", 0).put("Result", new JSONObject().put("count", 0));
        } else {
            return null;
        }
        return reply(data);
    }

    private static String reply(JSONObject data) throws Exception {
        return new JSONObject().put("Err", 0).put("Data", data).toString();
    }
}
