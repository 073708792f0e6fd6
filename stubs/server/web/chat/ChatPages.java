// Part of the stand-in for the program's web server: the page that the chat's 创建群 screen opens from its
// "查看等级特权" link (NetworkConfig.GRADE_PRIVILEGE_URL): the privileges as the chat services grant them, from
// chat.json (the groups a user may make).
// The identity check of the group's 关联类别 (a plain stand-in: it certifies nobody, so every user is uncertified):
//   POST /im_server_url/im/v2/team/user/cert/check {user, dzhtoken} (signed with CheckSumBuilder.KEY)
//        {"Err":0,"Data":{"Code":"0","Result":{"user","status":0}}}; a wrong signature gets Err 1
//   GET  /user_cert_url<token>  the page its 去认证 opens: the token's user, not certified
package server.web.chat;

import com.android.dazhihui.util.CheckSumBuilder;

import org.json.JSONObject;

import server.market.Accounts;
import server.market.SignIn;

import server.web.WebServer;

final class ChatPages implements WebServer.Handler {

    static void add() {
        WebServer.route("/grade_privilege_url", new ChatPages());
        WebServer.route("/im_server_url/im/v2/team/user/cert/check", new ChatPages());
        WebServer.route("/user_cert_url", new ChatPages());
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        if (request.path.endsWith("/cert/check")) {
            JSONObject sent = new JSONObject(request.text());
            if (!CheckSumBuilder.getSignature(CheckSumBuilder.KEY, CheckSumBuilder.getMD5(request.body), sent.optString("qid"),
                    request.header("Date")).equals(request.header("Signature"))) {
                return new JSONObject().put("Err", 1).put("Data", new JSONObject().put("Code", "401").put("Desc", "签名错误")).toString();
            }
            return new JSONObject().put("Err", 0).put("Data", new JSONObject().put("Code", "0").put("Desc", "")
                    .put("Result", new JSONObject().put("user", sent.optString("user")).put("status", 0))).toString();
        }
        if (request.path.startsWith("/user_cert_url")) {
            String user = SignIn.user(request.path.substring("/user_cert_url".length()));
            return "<html><head><meta charset=\"utf-8\"><title>用户认证</title></head><body><h3>用户认证</h3><p>"
                    + (user == null ? "请先登录。" : Accounts.nicknames().get(user) + "（" + user + "）尚未认证。") + "</p></body></html>";
        }
        int teams = new JSONObject(WebServer.data("chat/chat.json")).getInt("teams_per_user");
        return "<html><head><meta charset=\"utf-8\"><title>等级特权</title></head><body><h3>等级特权</h3>"
                + "<p>每位用户最多可创建" + teams + "个群。</p></body></html>";
    }
}
