// Stand-in for the IM server's team API (NetworkConfig.imServerUrl): the signed JSON POSTs of the group
// screens, answered from the teams of ChatTeams (im/teams.json and those made in the app) and what the
// request sends. A request whose Signature header is not SHA-1(key + MD5(body) + qid + Date) is refused.
// POST /im_server_url/im/v2/team/destroy {teamid, owner}: the team's owner dissolves it (the team is gone,
// and the chat service dismisses its group, telling its members; each other member also gets the notice
// from the system account, role 6 of files/system_user_url.json), another user leaves it; an unknown or
// dissolved team is refused.
package server.web;

import com.android.dazhihui.util.CheckSumBuilder;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.group.LocalGroups;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.web.chat.ChatTeams;

final class ImTeams implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject sent = new JSONObject(request.text());
        String signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY_DEF, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        if (!signature.equals(request.header("Signature"))) {
            return reply(1, "401", "签名错误");
        }
        if (!request.path.endsWith("/team/destroy")) {
            return null;
        }
        String id = sent.optString("teamid");
        JSONObject team = ChatTeams.team(id);
        if (team == null) {
            return reply(0, "1", "群不存在");
        }
        if (team.getString("owner").equals(sent.optString("owner"))) {
            ChatTeams.remove(id);
            // the chat service's call that the IM server makes: the group is dismissed, each member told
            List<String> members = LocalGroups.get().dismiss(id);
            String system = "";
            JSONArray accounts = new JSONObject(WebServer.data("files/system_user_url.json")).getJSONObject("data")
                    .getJSONArray("systemList");
            for (int i = 0; i < accounts.length(); i++) {
                system = accounts.getJSONObject(i).optInt("role") == 6 ? accounts.getJSONObject(i).getString("accid") : system;
            }
            for (String member : members == null ? Collections.<String>emptyList() : members) {
                TIMManager.getInstance().sendGroupSystemNotice(member, id, team.getString("owner"),
                        TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE);
                if (!member.equals(team.getString("owner"))) {
                    TIMTextElem notice = new TIMTextElem();
                    notice.setText("您所在的群“" + team.getString("name") + "”已被群主解散");
                    TIMManager.getInstance().sendC2C(system, member, notice);
                }
            }
            return reply(0, "0", "已解散" + team.getString("name"));
        }
        return reply(0, "0", "已退出" + team.getString("name"));
    }

    private static String reply(int err, String code, String desc) throws Exception {
        return new JSONObject().put("Err", err).put("Data", new JSONObject().put("Code", code).put("Desc", desc)).toString();
    }
}
