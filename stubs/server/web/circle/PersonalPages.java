// Stand-in for the pages that a user's home page (HuixinPersonalScreen) opens in the browser, each its plainest
// page, computed from whom Circle keeps followed and from the users of account/users.json:
//   GET /fans_list_url/<user>      the users who follow him (粉丝), by nickname, or that he has none
//   GET /follow_list_url/<user>    the users he follows (关注)
//   GET /user_grade_url/<user>     his grade and stars (等级)
//   GET /user_tag_url<token>       the identity (身份) of the token's user: his certification
// A user that is not there, or a token that no sign-in gave, gets a page that says so.
package server.web.circle;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

import server.market.Accounts;
import server.market.SignIn;
import server.web.WebServer;

final class PersonalPages implements WebServer.Handler {

    static void add() {
        PersonalPages pages = new PersonalPages();
        for (String prefix : new String[] {"/fans_list_url/", "/follow_list_url/", "/user_grade_url/", "/user_tag_url"}) {
            WebServer.route(prefix, pages);
        }
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String path = request.path;
        if (path.startsWith("/user_tag_url")) {
            String user = SignIn.user(path.substring("/user_tag_url".length()));
            JSONObject account = user == null ? null : users().optJSONObject(user);
            return page("身份", account == null ? "<p>请先登录</p>"
                    : "<p>" + Circle.nickname(user) + "：" + account.optString("certified", "未认证") + "</p>");
        }
        String user = URLDecoder.decode(path.substring(path.indexOf('/', 1) + 1), "UTF-8");
        if (!Accounts.nicknames().containsKey(user)) {
            return page("用户", "<p>用户不存在</p>");
        }
        if (path.startsWith("/user_grade_url/")) {
            JSONObject account = users().optJSONObject(user);
            return page("等级", "<p>" + Circle.nickname(user) + "：" + (account == null ? "暂无等级"
                    : "等级 " + account.optString("grade", "0") + "，星级 " + account.optString("star", "0")) + "</p>");
        }
        boolean fans = path.startsWith("/fans_list_url/");
        List<String> people = fans ? Circle.fans(user) : Circle.follows(user);
        StringBuilder list = new StringBuilder();
        for (String whom : people) {
            list.append("<li>").append(Circle.nickname(whom)).append("</li>");
        }
        return page(fans ? "粉丝" : "关注", people.isEmpty() ? "<p>" + (fans ? "还没有粉丝" : "还没有关注的人") + "</p>"
                : "<ul>" + list + "</ul>");
    }

    private static JSONObject users() throws Exception {
        return new JSONObject(WebServer.data("account/users.json"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }
}
