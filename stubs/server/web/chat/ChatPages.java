// Part of the stand-in for the program's web server: the page that the chat's 创建群 screen opens from its
// "查看等级特权" link (NetworkConfig.GRADE_PRIVILEGE_URL): the privileges as the chat services grant them, from
// chat.json (the groups a user may make).
package server.web.chat;

import org.json.JSONObject;

import server.web.WebServer;

final class ChatPages implements WebServer.Handler {

    static void add() {
        WebServer.route("/grade_privilege_url", new ChatPages());
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        int teams = new JSONObject(WebServer.data("chat/chat.json")).getInt("teams_per_user");
        return "<html><head><meta charset=\"utf-8\"><title>等级特权</title></head><body><h3>等级特权</h3>"
                + "<p>每位用户最多可创建" + teams + "个群。</p></body></html>";
    }
}
