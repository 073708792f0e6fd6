// Stand-in for the partner page that the 功能 item 1662 opens (NetworkConfig.webLoginUrl): it greets the
// visitor that the query names (openid, nickname, isLogin), signed in or as a guest.
package server.web.news;

import server.web.WebServer;

public final class WebLogin implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) {
        String openid = request.param("openid");
        if (openid == null || openid.isEmpty()) {
            return null;
        }
        boolean signedIn = "1".equals(request.param("isLogin"));
        String nickname = request.param("nickname") == null ? "" : request.param("nickname");
        return "<html><head><meta charset=\"utf-8\"><title>游戏中心</title></head><body><h3>游戏中心</h3><p>"
                + (signedIn ? "欢迎，" + escape(nickname) : "游客 " + escape(nickname) + "，登录后可保存进度")
                + "</p><p>" + escape(openid) + "</p></body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
