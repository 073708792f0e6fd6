// Stand-in for the IM server's team API (NetworkConfig.imServerUrl): the signed JSON POSTs of the group
// screens, answered from the teams of im/teams.json and what the request sends. A request whose Signature
// header is not SHA-1(key + MD5(body) + qid + Date) is refused.
// POST /im_server_url/im/v2/team/destroy {teamid, owner}: the team's owner dissolves it, another user
// leaves it; an unknown or dissolved team is refused.
package server.web;

import com.android.dazhihui.util.CheckSumBuilder;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class ImTeams implements WebServer.Handler {

    private final Set<String> dissolved = ConcurrentHashMap.newKeySet();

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
        JSONObject team = team(sent.optString("teamid"));
        if (team == null || dissolved.contains(team.getString("teamid"))) {
            return reply(0, "1", "群不存在");
        }
        if (team.getString("owner").equals(sent.optString("owner"))) {
            dissolved.add(team.getString("teamid"));
            return reply(0, "0", "已解散" + team.getString("name"));
        }
        return reply(0, "0", "已退出" + team.getString("name"));
    }

    @Override
    public void reset() {
        dissolved.clear();
    }

    private static JSONObject team(String id) throws Exception {
        JSONArray teams = new JSONArray(WebServer.data("im/teams.json"));
        for (int i = 0; i < teams.length(); i++) {
            if (teams.getJSONObject(i).getString("teamid").equals(id)) {
                return teams.getJSONObject(i);
            }
        }
        return null;
    }

    private static String reply(int err, String code, String desc) throws Exception {
        return new JSONObject().put("Err", err).put("Data", new JSONObject().put("Code", code).put("Desc", desc)).toString();
    }
}
