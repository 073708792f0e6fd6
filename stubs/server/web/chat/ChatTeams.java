// Stand-in for the IM server's team and friend API (NetworkConfig.IM_BASE_URL, imBaseUrl, imServerUrl and
// cm, each + "/im/..."): the signed JSON POSTs of the chat screens, answered from the teams of im/teams.json,
// the teams made here and the app's users. The chat service holds the groups of im/teams.json (name, owner,
// members, introduction and messages, each from its sender or else the owner). A request whose Signature header is not
// SHA-1(key + MD5(body) + qid + Date) is refused. The user is known by the request's dzhtoken (the token
// of the market server's sign-in). Answers are {"Err":0,"Data":{"Code":..,"Desc":..}}:
//   team/createcheck  how many teams the user may still make (chat.json's teams_per_user less those made)
//   team/id/create    a new team id
//   team/info/send    records a team's name, owner and introduction as the group screen made it
//   team/attach/set   records a team's notice (its text, link, picture and whether it is on)
//   team/attach/get   the team's notice as it was recorded ("Result", empty when there is none)
//   team/entercheck   a user may enter a known team, at its entry price (Coin), unless on its blacklist
//   user/proto/confirm  the user has agreed to the group rules (createcheck's Proto is then 1)
//   friend/addcheck   a friend request to a known user other than oneself may be sent
package server.web.chat;

import com.android.dazhihui.util.CheckSumBuilder;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.group.LocalGroups;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.Accounts;
import server.market.SignIn;
import server.web.WebServer;

public final class ChatTeams implements WebServer.Handler {

    /** The teams by id: those of im/teams.json, then those made here (name, owner, intro). */
    static final Map<String, JSONObject> TEAMS = new LinkedHashMap<String, JSONObject>();

    /** The teams of im/teams.json as the last reset read them. */
    private static volatile JSONArray seeded = new JSONArray();

    private static final Set<String> AGREED = ConcurrentHashMap.newKeySet();

    private static int made;

    /** Adds the routes of the API's hosts. */
    public static void add() {
        ChatTeams teams = new ChatTeams();
        WebServer.route("/im_base_url/im/", teams);
        WebServer.route("/cm/im/", teams);
        WebServer.route("/im_server_url/im/team/", teams);
        WebServer.route("/im_server_url/im/friend/", teams);
        WebServer.route("/im_server_url/im/user/proto/", teams);
        teams.reset();
        LocalGroups.get().serve(ChatTeams::seed);
    }

    /** Puts the seeded teams that the chat service does not hold into it, as groups with their messages. */
    static void seed() {
        try {
            JSONArray teams = seeded;
            for (int i = 0; i < teams.length(); i++) {
                JSONObject team = teams.getJSONObject(i);
                String id = team.getString("teamid");
                if (LocalGroups.get().exists(id)) {
                    continue;
                }
                List<String> members = new ArrayList<String>();
                JSONArray names = team.optJSONArray("members");
                for (int j = 0; names != null && j < names.length(); j++) {
                    members.add(names.getString(j));
                }
                LocalGroups.get().create(id, "Public", team.getString("name"), team.getString("owner"), members,
                        team.optString("intro"), null, Collections.<String, byte[]>emptyMap());
                JSONArray messages = team.optJSONArray("messages");
                for (int j = 0; messages != null && j < messages.length(); j++) {
                    TIMTextElem text = new TIMTextElem();
                    text.setText(messages.getJSONObject(j).getString("text"));
                    TIMManager.getInstance().groupHistory(id, messages.getJSONObject(j).optString("from", team.getString("owner")),
                            ChatGroupLists.sent(messages.getJSONObject(j)), text);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject sent = new JSONObject(request.text());
        String signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY_DEF, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        if (!signature.equals(request.header("Signature"))) {
            return reply(1, new JSONObject().put("Code", "401").put("Desc", "签名错误"));
        }
        String user = SignIn.user(sent.optString("dzhtoken"));
        String method = request.path.substring(request.path.indexOf("/im/") + 4);
        synchronized (TEAMS) {
            if (method.equals("team/createcheck")) {
                int max = new JSONObject(WebServer.data("chat/chat.json")).getInt("teams_per_user");
                int used = 0;
                for (JSONObject team : TEAMS.values()) {
                    used += team.optString("owner").equals(user) ? 1 : 0;
                }
                return reply(0, code(used < max ? "0" : "2", used < max ? "" : "创建群数已满")
                        .put("Num", Math.max(0, max - used)).put("UsedNum", used).put("TotalNum", max)
                        .put("Proto", AGREED.contains(String.valueOf(user)) ? 1 : 0));
            } else if (method.equals("team/id/create")) {
                String id = "team-" + (1000 + ++made);
                TEAMS.put(id, new JSONObject().put("teamid", id).put("owner", user).put("name", id));
                return reply(0, code("0", "").put("TeamId", id));
            } else if (method.equals("team/info/send")) {
                JSONObject team = TEAMS.get(sent.optString("teamid"));
                if (team == null) {
                    return reply(0, code("1", "群不存在"));
                }
                team.put("name", sent.optString("name", team.optString("name")));
                team.put("intro", sent.optString("intro"));
                return reply(0, code("0", ""));
            } else if (method.equals("team/attach/set")) {
                JSONObject team = TEAMS.get(sent.optString("teamid"));
                if (team == null) {
                    return reply(0, code("1", "群不存在"));
                }
                team.put("notice", new JSONObject().put("text", sent.optString("text")).put("link", sent.optString("link"))
                        .put("imgurl", sent.optString("imgurl")).put("type", sent.optInt("type")));
                return reply(0, code("0", ""));
            } else if (method.equals("team/attach/get")) {
                JSONObject team = TEAMS.get(sent.optString("teamid"));
                if (team == null) {
                    return reply(0, code("1", "群不存在"));
                }
                return reply(0, code("0", "").put("Result", team.has("notice") ? team.getJSONObject("notice").toString() : ""));
            } else if (method.equals("team/entercheck")) {
                JSONObject team = TEAMS.get(sent.optString("teamid"));
                if (team != null && team.optJSONArray("blacklist") != null && team.getJSONArray("blacklist").toString().contains(JSONObject.quote(user))) {
                    return reply(0, code("1", "您已被加入该群黑名单，不能申请加入"));
                }
                return reply(0, code(team != null ? "0" : "1", team != null ? "" : "群不存在")
                        .put("Coin", team != null ? team.optInt("coin") : 0));
            } else if (method.equals("user/proto/confirm")) {
                AGREED.add(String.valueOf(user));
                return reply(0, code("0", ""));
            } else if (method.equals("friend/addcheck")) {
                String to = sent.optString("to");
                if (!Accounts.nicknames().containsKey(to)) {
                    return reply(0, code("1", "用户不存在"));
                }
                if (to.equals(sent.optString("from"))) {
                    return reply(0, code("1", "不能添加自己为好友"));
                }
                return reply(0, code("0", ""));
            }
        }
        return null;
    }

    @Override
    public void reset() {
        synchronized (TEAMS) {
            TEAMS.clear();
            AGREED.clear();
            made = 0;
            try {
                JSONArray seed = new JSONArray(WebServer.data("im/teams.json"));
                for (int i = 0; i < seed.length(); i++) {
                    TEAMS.put(seed.getJSONObject(i).getString("teamid"), seed.getJSONObject(i));
                }
                seeded = new JSONArray(WebServer.data("im/teams.json"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The team of that id (seeded or made here), or null. */
    public static JSONObject team(String id) {
        synchronized (TEAMS) {
            return TEAMS.get(id);
        }
    }

    /** Whether the user has agreed to the group rules. */
    static boolean agreed(String user) {
        return AGREED.contains(user);
    }

    /** Forgets a dissolved team. */
    public static void remove(String id) {
        synchronized (TEAMS) {
            TEAMS.remove(id);
        }
    }

    private static JSONObject code(String code, String desc) throws Exception {
        return new JSONObject().put("Code", code).put("Desc", desc);
    }

    private static String reply(int err, JSONObject data) throws Exception {
        return new JSONObject().put("Err", err).put("Data", data).toString();
    }
}
