// Stand-in for the public accounts (智慧号) of the program's web server, from chat/accounts.json (each account's
// name, intro, picture and the pushes it sent) and the follows that the circle's post service keeps (a user follows
// an account from its home page's 关注, as he follows a person):
//   HUIXIN_BASE_URL/fwh/list?query=.., and baseUrl's (the accounts a group links)
//                                                    {"error":null,"result":[account..]}: the accounts whose name
//                                                    holds the query (none for an empty one); an account's url is its
//                                                    home page (person://dzhac)
//   gzhServerUrl/fwh/gzh_follow?token=..             {"error":null,"result":{"data":[account..],"user":..}}: the
//                                                    accounts that the token's user follows
//   publicAccountMsgListUrl?accid=..&page=..         {"err":0,"msg":"","data":[push..]}: the account's pushes, newest
//                                                    first, ten a page; err 1 for no such account
//   OFFICIAL_ACCOUNT_URL/<dzhac>                     the account's page: its name, intro and the titles it pushed
//   ZHIHUIHAO_INFO_URL<dzhac>                        {"err":0,"msg":"","data":{dzhac,username,logo,brand_info}}: the
//                                                    account's header; err 1 for no such account
//   PUBLIC_ACCOUNT_MENU_URL<dzhac>                   {"err":0,"msg":"","data":{"button":[..]}}: the menu under its
//                                                    chat (its "menu" in the data, none when it has none); err 1 for
//                                                    no such account
//   ATTENTION_URL, ATTENTION_CANCEL_URL {"appId","reqData":{"targetUserId","token"}}  the token's user follows (no
//                                                    longer follows) the account of 群推荐's card, as personFollow does;
//                                                    {"resCode":"000000",..}, "100001" for no user or no such account
//   (群推荐's card, card(): the accounts as news of layout 22, each with the user's attention_type)
package server.web.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;
import server.web.circle.Circle;

public final class PublicAccounts implements WebServer.Handler {

    private static final int PAGE = 10;

    static void add() {
        PublicAccounts accounts = new PublicAccounts();
        for (String path : new String[] {"/huixin_base_url/fwh/list", "/gzh_server_url/fwh/gzh_follow",
                "/public_account_msg_list_url", "/official_account_url/", "/base_url/fwh/list",
                "/zhihuihao_info_url", "/public_account_menu_url", "/attention_url", "/attention_cancel_url"}) {
            WebServer.route(path, accounts);
        }
    }

    /** The account of that id in the data, or null. */
    public static JSONObject account(String dzhac) throws Exception {
        JSONArray all = new JSONArray(WebServer.data("chat/accounts.json"));
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("dzhac").equals(dzhac)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The name of the account of that id, or null. */
    static String name(String dzhac) {
        try {
            JSONObject a = account(dzhac);
            return a == null ? null : a.getString("username");
        } catch (Exception e) {
            return null;
        }
    }

    /** 群推荐's card of the accounts (news of layout 22), each followed (attention_type 1) by the user or not. */
    static JSONObject card(WebServer.Request request, String user) throws Exception {
        JSONArray all = new JSONArray(WebServer.data("chat/accounts.json")), data = new JSONArray();
        java.util.List<String> follows = user == null ? new java.util.ArrayList<String>() : Circle.follows(user);
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = shown(request, all.getJSONObject(i));
            data.put(a.put("SubId", a.getString("dzhac")).put("attention_type", follows.contains(a.getString("dzhac")) ? 1 : 0));
        }
        return new JSONObject().put("_type", "news").put("Layout", 22).put("Id", "fwh").put("Data", data);
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONArray all = new JSONArray(WebServer.data("chat/accounts.json"));
        if (request.path.startsWith("/attention")) {
            JSONObject sent = new JSONObject(request.text()).getJSONObject("reqData");
            String user = SignIn.user(sent.optString("token"));
            boolean done = user != null && account(sent.optString("targetUserId")) != null;
            if (done) {
                Circle.follow(user, sent.getString("targetUserId"), request.path.equals("/attention_url"));
            }
            return new JSONObject().put("resCode", done ? "000000" : "100001").put("resMsg", done ? "" : "关注失败").toString();
        }
        if (request.path.startsWith("/official_account_url/")) {
            JSONObject a = account(request.path.substring("/official_account_url/".length()));
            if (a == null) {
                return null;
            }
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(a.getString("username"))
                    .append("</title></head><body><h3>").append(a.getString("username")).append("</h3><p>").append(a.getString("intro")).append("</p>");
            JSONArray pushes = a.getJSONArray("pushes");
            for (int i = 0; i < pushes.length(); i++) {
                JSONArray items = pushes.getJSONObject(i).getJSONArray("msg_content");
                for (int j = 0; j < items.length(); j++) {
                    page.append("<p>").append(pushes.getJSONObject(i).getString("create_time")).append(" ")
                            .append(items.getJSONObject(j).getString("title")).append("</p>");
                }
            }
            return page.append("</body></html>").toString();
        }
        for (String kind : new String[] {"/zhihuihao_info_url", "/public_account_menu_url"}) {
            if (request.path.startsWith(kind)) {
                JSONObject a = account(request.path.substring(kind.length()));
                if (a == null) {
                    return new JSONObject().put("err", 1).put("msg", "智慧号不存在").toString();
                }
                JSONArray menu = a.optJSONArray("menu") == null ? new JSONArray() : new JSONArray(a.getJSONArray("menu").toString());
                for (int i = 0; i < menu.length(); i++) {
                    JSONArray subs = menu.getJSONObject(i).optJSONArray("sub_button");
                    for (int j = -1; j < (subs == null ? 0 : subs.length()); j++) {
                        JSONObject b = j < 0 ? menu.getJSONObject(i) : subs.getJSONObject(j);
                        if (b.has("url")) {
                            b.put("url", request.root + b.getString("url"));
                        }
                    }
                }
                JSONObject data = new JSONObject().put("button", menu);
                if (kind.startsWith("/zhihuihao")) {
                    data = new JSONObject().put("dzhac", a.getString("dzhac")).put("username", a.getString("username"))
                            .put("logo", request.root + a.getString("logo")).put("brand_info", a.getString("intro"));
                }
                return new JSONObject().put("err", 0).put("msg", "").put("data", data).toString();
            }
        }
        if (request.path.startsWith("/public_account_msg_list_url")) {
            JSONObject a = account(String.valueOf(request.param("accid")));
            if (a == null) {
                return new JSONObject().put("err", 1).put("msg", "智慧号不存在").toString();
            }
            int page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
            JSONArray pushes = a.getJSONArray("pushes"), data = new JSONArray();
            for (int i = (page - 1) * PAGE; i >= 0 && i < pushes.length() && i < page * PAGE; i++) {
                JSONObject push = new JSONObject(pushes.getJSONObject(i).toString());
                JSONArray items = push.getJSONArray("msg_content");
                for (int j = 0; j < items.length(); j++) {
                    items.getJSONObject(j).put("image", request.root + items.getJSONObject(j).getString("image"))
                            .put("url", request.root + "/official_account_url/" + a.getString("dzhac"));
                }
                data.put(push);
            }
            return new JSONObject().put("err", 0).put("msg", "").put("data", data).toString();
        }
        JSONArray list = new JSONArray();
        if (request.path.endsWith("/fwh/list")) {
            String query = request.param("query") == null ? "" : request.param("query").trim();
            for (int i = 0; i < all.length() && !query.isEmpty(); i++) {
                if (all.getJSONObject(i).getString("username").contains(query)) {
                    list.put(shown(request, all.getJSONObject(i)));
                }
            }
            return new JSONObject().put("error", JSONObject.NULL).put("result", list).toString();
        }
        String user = SignIn.user(String.valueOf(request.param("token")));
        for (String whom : user == null ? new java.util.ArrayList<String>() : Circle.follows(user)) {
            if (account(whom) != null) {
                list.put(shown(request, account(whom)));
            }
        }
        return new JSONObject().put("error", JSONObject.NULL)
                .put("result", new JSONObject().put("data", list).put("user", user == null ? "" : user)).toString();
    }

    /** The account as the lists give it (HuiXinFWHVo / HuiXinGZHVo MenuItem). */
    private static JSONObject shown(WebServer.Request request, JSONObject a) throws Exception {
        return new JSONObject().put("_id", a.getString("dzhac")).put("userid", a.getString("dzhac"))
                .put("dzhac", a.getString("dzhac")).put("username", a.getString("username")).put("org_name", a.getString("org_name"))
                .put("status", "1").put("logo", request.root + a.getString("logo")).put("url", "person://" + a.getString("dzhac"));
    }
}
