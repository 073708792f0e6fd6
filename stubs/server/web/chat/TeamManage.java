// Stand-in for the IM server's group management (NetworkConfig.IM_BASE_URL, imBaseUrl and imServerUrl, each +
// "/im/..."): the signed JSON POSTs of a group's owner and admins, answered from the chat service's groups (their
// owner, members and roles), the teams of ChatTeams and what is kept here per team (blacklist, whole-group mute).
// A request whose Signature is not SHA-1(key + MD5(body) + qid + Date) is refused (Err 1). The user is the one of
// the request's dzhtoken; he must be the group's owner (or, where said, an admin), else Code "1". Answers are
// {"Err":0,"Data":{"Code":..,"Desc":..}}:
//   team/owner/change {teamid, owner: the new owner, accid: the old}  the owner hands the group to a member
//   team/admin/set {teamid, accid, action 1|0}     the owner makes a member an admin, or a member again
//   team/member/shutup {teamid, member[], type}    owner or admin: the members muted (1) or not (0), as recorded
//   team/blacklist/set {teamid, member[], type 1|0}  owner or admin: puts the users on the group's blacklist or off
//   team/blacklist/list {teamid}                   Result: the blacklist as text, [{accid, nick, icon}]
//   v2/team/msg/recall {teamid, msgseq[]}          owner or admin: the chat service recalls those messages
//   v2/team/member/clean {teamid, day}             the owner removes the members (neither owner nor admins) who
//                                                  joined and sent nothing in the group these days
//   team/shutup {teamid, opt "1"|"0"}, team/shutup/find {teamid}  the whole group's mute, set and read (Opt)
//   v2/team/relation/add {teamid, type, target[]}  owner or admin: links the public accounts (type service_number,
//                                                  of chat/accounts.json) or users (anchor) to the group
//   v2/team/relation/mpset {teamid, users[], action 1|0}  owner or admin: the users linked as its pages (user_mp)
//   v2/team/relation/del {teamid, type, target[]}  owner or admin: unlinks them
//   v2/team/relation/getall {teamid}               Result: {service_number:[{Name, HeadUrl, AllowEdit, ServiceNumber}],
//                                                  anchor, user_mp:[{Name, HeadUrl, AllowEdit, dzhac}]} as text
//   team/inout/pvuv {teamid}                       owner or admin: Result {list: who came in or went, newest first,
//                                                  [{accid, nick, icon, type, ts}], pvuv: {pv: the comings, uv: the people}}
//   v2/team/relation/get {teamid, type, page, pagesize}  Result: one page of that type's links, as an array
package server.web.chat;

import com.android.dazhihui.util.CheckSumBuilder;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.group.LocalGroups;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.Accounts;
import server.market.SignIn;
import server.web.WebServer;

final class TeamManage implements WebServer.Handler {

    /** Adds the routes of the methods. */
    static void add() {
        TeamManage manage = new TeamManage();
        for (String path : new String[] {"team/owner/change", "team/blacklist/set", "team/blacklist/list", "v2/team/msg/recall", "team/inout/pvuv",
                "v2/team/relation/getall", "v2/team/relation/get", "v2/team/relation/del"}) {
            WebServer.route("/im_base_url/im/" + path, manage);
        }
        for (String path : new String[] {"team/admin/set", "team/member/shutup", "v2/team/member/clean", "team/shutup",
                "v2/team/relation/add", "v2/team/relation/mpset"}) {
            WebServer.route("/im_server_url/im/" + path, manage);
        }
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject sent = new JSONObject(request.text());
        String signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY_DEF, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        if (!signature.equals(request.header("Signature"))) {
            return reply(1, "401", "签名错误", null);
        }
        String method = request.path.substring(request.path.indexOf("/im/") + 4);
        String id = sent.optString("teamid");
        JSONObject team = ChatTeams.team(id);
        List<TIMGroupMemberInfo> members = LocalGroups.get().members(id, null);
        if (team == null || members == null) {
            return reply(0, "1", "群不存在", null);
        }
        int role = role(members, String.valueOf(SignIn.user(sent.optString("dzhtoken"))));
        boolean manager = role == TIMGroupMemberInfo.ROLE_OWNER || role == TIMGroupMemberInfo.ROLE_ADMIN;
        synchronized (ChatTeams.TEAMS) {
            if (method.equals("team/blacklist/list")) {
                JSONArray result = new JSONArray();
                JSONArray black = team.optJSONArray("blacklist");
                for (int i = 0; black != null && i < black.length(); i++) {
                    String nick = Accounts.nicknames().get(black.getString(i));
                    result.put(new JSONObject().put("accid", black.getString(i)).put("nick", nick == null ? black.getString(i) : nick)
                            .put("icon", ""));
                }
                return reply(0, "0", "", result.toString());
            } else if (method.equals("v2/team/relation/getall")) {
                JSONObject all = new JSONObject();
                for (String type : new String[] {"service_number", "anchor", "user_mp"}) {
                    all.put(type, relations(request, team, type));
                }
                return reply(0, "0", "", all.toString());
            } else if (method.equals("v2/team/relation/get")) {
                JSONArray links = relations(request, team, sent.optString("type")), page = new JSONArray();
                int size = sent.optInt("pagesize", 20), from = (sent.optInt("page", 1) - 1) * size;
                for (int i = Math.max(from, 0); i < links.length() && i < from + size; i++) {
                    page.put(links.get(i));
                }
                return new JSONObject().put("Err", 0).put("Data", new JSONObject().put("Code", "0").put("Desc", "").put("Result", page)).toString();
            } else if (method.equals("team/inout/pvuv") && manager) {
                JSONArray list = new JSONArray();
                java.util.Set<Object> people = new java.util.HashSet<Object>();
                int pv = 0;
                List<Object[]> changes = LocalGroups.get().inout(id);
                for (int i = changes.size() - 1; i >= 0; i--) {
                    Object[] change = changes.get(i);
                    String nick = Accounts.nicknames().get(change[0]);
                    list.put(new JSONObject().put("accid", change[0]).put("nick", nick == null ? change[0] : nick).put("icon", server.web.account.UserPictures.address(request.root, (String) change[0]))
                            .put("type", change[1]).put("ts", (Long) change[2] * 1000));
                    if ((Integer) change[1] <= 2) {
                        pv++;
                        people.add(change[0]);
                    }
                }
                JSONObject result = new JSONObject().put("list", list).put("pvuv", new JSONObject().put("pv", pv).put("uv", people.size()));
                return new JSONObject().put("Err", 0).put("Data", new JSONObject().put("Code", "0").put("Desc", "").put("Result", result)).toString();
            } else if (method.equals("team/shutup/find")) {
                return new JSONObject().put("Err", 0).put("Data", new JSONObject().put("Code", "0").put("Opt", team.optString("shutup", "0"))).toString();
            }
            if (method.equals("team/owner/change") || method.equals("team/admin/set") || method.equals("v2/team/member/clean")
                    || method.equals("team/shutup") ? role != TIMGroupMemberInfo.ROLE_OWNER : !manager) {
                return reply(0, "1", "您没有权限进行此操作", null);
            }
            if (method.equals("team/owner/change")) {
                String to = sent.optString("owner");
                if (role(members, to) == 0 || to.equals(sent.optString("accid"))) {
                    return reply(0, "1", "只能转让给本群的其他成员", null);
                }
                LocalGroups.get().changeOwner(id, to);
                team.put("owner", to);
                remove(team, "admins", to);
            } else if (method.equals("team/admin/set")) {
                String accid = sent.optString("accid");
                if (role(members, accid) == 0) {
                    return reply(0, "1", "该用户不是本群成员", null);
                }
                remove(team, "admins", accid);
                if (sent.optInt("action") == 1) {
                    team.append("admins", accid);
                }
            } else if (method.equals("team/member/shutup") || method.equals("team/blacklist/set")) {
                String key = method.equals("team/member/shutup") ? "muted" : "blacklist";
                JSONArray users = sent.optJSONArray("member");
                for (int i = 0; users != null && i < users.length(); i++) {
                    remove(team, key, users.getString(i));
                    if ("1".equals(sent.optString("type"))) {
                        team.append(key, users.getString(i));
                    }
                }
            } else if (method.equals("v2/team/msg/recall")) {
                JSONArray seqs = sent.optJSONArray("msgseq");
                boolean found = false;
                for (int i = 0; seqs != null && i < seqs.length(); i++) {
                    found |= TIMManager.getInstance().revokeInGroup(id, Long.parseLong(seqs.getString(i)));
                }
                if (!found) {
                    return reply(0, "1", "消息不存在", null);
                }
            } else if (method.equals("v2/team/member/clean")) {
                long since = System.currentTimeMillis() / 1000 - sent.optInt("day") * 86400L;
                List<String> quiet = new ArrayList<String>();
                for (TIMGroupMemberInfo member : members) {
                    if (member.getRole() == TIMGroupMemberInfo.ROLE_NORMAL && member.getJoinTime() < since) {
                        quiet.add(member.getUser());
                    }
                }
                for (TIMMessage message : TIMManager.getInstance().groupMessages(id)) {
                    if (message.timestamp() >= since) {
                        quiet.remove(message.getSender());
                    }
                }
                LocalGroups.get().remove(id, quiet);
            } else if (method.startsWith("v2/team/relation/")) {
                String type = method.endsWith("mpset") ? "user_mp" : sent.optString("type");
                JSONArray targets = sent.optJSONArray(method.endsWith("mpset") ? "users" : "target");
                for (int i = 0; targets != null && i < targets.length(); i++) {
                    String target = targets.getString(i);
                    if (type.equals("service_number") ? PublicAccounts.account(target) == null : !Accounts.nicknames().containsKey(target)) {
                        return reply(0, "1", type.equals("service_number") ? "服务号不存在" : "该用户不存在", null);
                    }
                    remove(team, "relation_" + type, target);
                    if (method.endsWith("add") || method.endsWith("mpset") && sent.optInt("action") == 1) {
                        team.append("relation_" + type, target);
                    }
                }
            } else if (method.equals("team/shutup")) {
                team.put("shutup", "1".equals(sent.optString("opt")) ? "1" : "0");
            } else {
                return null;
            }
        }
        return reply(0, "0", "", null);
    }

    /** The user's role in the group, 0 when he is not in it. */
    private static int role(List<TIMGroupMemberInfo> members, String user) {
        for (TIMGroupMemberInfo member : members) {
            if (member.getUser().equals(user)) {
                return member.getRole();
            }
        }
        return 0;
    }

    /** The group's links of that type as the relation screens show them. */
    private static JSONArray relations(WebServer.Request request, JSONObject team, String type) throws Exception {
        JSONArray links = team.optJSONArray("relation_" + type), shown = new JSONArray();
        for (int i = 0; links != null && i < links.length(); i++) {
            String id = links.getString(i);
            JSONObject account = type.equals("service_number") ? PublicAccounts.account(id) : null;
            shown.put(new JSONObject().put("AllowEdit", 1).put(account == null ? "dzhac" : "ServiceNumber", id)
                    .put("Name", account == null ? Accounts.nicknames().get(id) : account.getString("username"))
                    .put("HeadUrl", account == null ? "" : request.root + account.getString("logo")));
        }
        return shown;
    }

    private static void remove(JSONObject team, String key, String user) throws Exception {
        JSONArray list = team.optJSONArray(key);
        for (int i = list == null ? -1 : list.length() - 1; i >= 0; i--) {
            if (list.getString(i).equals(user)) {
                list.remove(i);
            }
        }
    }

    private static String reply(int err, String code, String desc, String result) throws Exception {
        JSONObject data = new JSONObject().put("Code", code).put("Desc", desc);
        return new JSONObject().put("Err", err).put("Data", result == null ? data : data.put("Result", result)).toString();
    }
}
