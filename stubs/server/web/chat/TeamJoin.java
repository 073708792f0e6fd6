// Stand-in for the IM server's team lookup that a join starts with (NetworkConfig.baseUrl + "/im/team/info/search",
// also under imBaseUrl, where a chat asks its relInfo):
// the signed JSON POST {qid, dzhtoken, teamid, keys} is answered with the asked keys of a known team, taken from
// the team's record (teams of im/teams.json and those made here); a key the record lacks, such as the entry
// price "coin" of a team that set none, is 0. Answers {"Err":0,"Data":{"Code":..,"Result":{key:value}}}.
package server.web.chat;

import com.android.dazhihui.util.CheckSumBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import server.web.WebServer;

public final class TeamJoin implements WebServer.Handler {

    public static void add() {
        WebServer.route("/base_url/im/team/info/search", new TeamJoin());
        WebServer.route("/im_base_url/im/team/info/search", new TeamJoin());
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject sent = new JSONObject(request.text());
        String signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY_DEF, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        JSONObject data = new JSONObject();
        if (!signature.equals(request.header("Signature"))) {
            return new JSONObject().put("Err", 1).put("Data", data.put("Code", "401").put("Desc", "签名错误")).toString();
        }
        JSONObject team;
        synchronized (ChatTeams.TEAMS) {
            team = ChatTeams.TEAMS.get(sent.optString("teamid"));
        }
        if (team == null) {
            data.put("Code", "1").put("Desc", "群不存在");
        } else {
            JSONObject result = new JSONObject();
            JSONArray keys = sent.optJSONArray("keys");
            for (int i = 0; keys != null && i < keys.length(); i++) {
                // relInfo, the users of the group's relations, is text of JSON: none are related here
                Object none = keys.getString(i).equals("relInfo") ? new JSONObject().put("users", new JSONArray()).toString() : 0;
                result.put(keys.getString(i), team.opt(keys.getString(i)) == null ? none : team.opt(keys.getString(i)));
            }
            data.put("Code", "0").put("Desc", "").put("Result", result);
        }
        return new JSONObject().put("Err", 0).put("Data", data).toString();
    }
}
