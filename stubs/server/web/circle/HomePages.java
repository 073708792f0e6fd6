// Stand-in for the services of a user's home page (HuixinPersonalScreen) and of the publish screen's mute check,
// computed from chat/circle.json (the users' descriptions, unless saved in the user centre, UserCentre; the muted
// users, the home page's channels) and the posts that Circle keeps:
//   GET  /person_info_url/queryPersonBaseInfo?userId=     {"resCode", "resData": {"summary": {"description"}}}; a
//                                                         public account's (chat/PublicAccounts) is its intro
//   GET  /huixin_server/huixin/dynamic?username=&page=    {"Data": {"Docs": [..]}}: page `page` (from 1, ten a
//                                                         page) of the user's posts, the pinned one first, then
//                                                         newest first, as the circle
//                                                         lists them
//   GET  /huixin_server/huixin/hys-list?stock=&page=      {"ErrCode": 0, "Data": {"Page", "Found": the page count,
//                                                         "Docs": [..]}}: a stock's 慧友说, page `page` (ten a
//                                                         page) of the public posts naming the stock (its code,
//                                                         either case), newest first; no posts: Page 0, Found 0
//   GET  /huixin_base_url/csapi/articles?type=0&accid=    {"ErrCode": 0, "Data": {"Docs": [..]}}: the user's
//                                                         articles (posts of type 2), newest first, as news
//   GET  /channels_url?account=                           {"resCode": 0, "resData": {"account", "showChannels",
//                                                         "hideChannels"}}: the home page's tabs, the data's or
//                                                         those the account saved; resCode 1 for a public account
//                                                         (chat/PublicAccounts), whose page has its own tabs
//   POST /channels_url (token header, the shown channels) the signed-in user's tabs kept: {"resStatus": "0"}
//   POST /im_base_url/im/v2/user/blacklist/check {qid, dzhtoken} (signed as the IM API signs it)
//                                                         {"Err": 0, "Data": {"Code": "00", "Status"}}: 0 the
//                                                         user may speak, 1 muted, 3 not signed in
package server.web.circle;

import com.android.dazhihui.util.CheckSumBuilder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.SignIn;
import server.web.account.UserCentre;
import server.web.WebServer;
import server.web.chat.ChatCircle;

public final class HomePages implements WebServer.Handler {

    private static final int PAGE = 10;

    /** Per user, the home page channels saved. */
    private final Map<String, JSONArray> saved = new ConcurrentHashMap<String, JSONArray>();

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject data = Circle.data();
        if (request.path.endsWith("/queryPersonBaseInfo")) {
            JSONObject person = data.getJSONObject("people").optJSONObject(String.valueOf(request.param("userId")));
            JSONObject account = server.web.chat.PublicAccounts.account(String.valueOf(request.param("userId")));
            if (person == null && account != null) {
                person = new JSONObject().put("description", account.getString("intro"));
            }
            if (person == null) {
                return new JSONObject().put("resCode", "100001").put("resMsg", "用户不存在").toString();
            }
            return new JSONObject().put("resCode", "000000").put("resData", new JSONObject()
                    .put("summary", new JSONObject().put("description", UserCentre.introduction(request.param("userId"), person.optString("description"))))).toString();
        } else if (request.path.endsWith("/huixin/dynamic")) {
            int page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
            JSONArray docs = new JSONArray();
            int n = 0;
            List<JSONObject> posts = Circle.posts();
            posts.sort((a, b) -> Boolean.compare(b.optBoolean("top"), a.optBoolean("top")));
            for (JSONObject post : posts) {
                if (post.getString("author").equals(request.param("username")) && n++ >= (page - 1) * PAGE && docs.length() < PAGE) {
                    docs.put(ChatCircle.listed(request, post));
                }
            }
            return new JSONObject().put("Data", new JSONObject().put("Docs", docs)).toString();
        } else if (request.path.endsWith("/huixin/hys-list")) {
            int page = Integer.parseInt(request.param("page"));
            JSONArray docs = new JSONArray();
            int n = 0;
            for (JSONObject post : Circle.posts()) {
                JSONArray stocks = post.optJSONArray("stocks");
                if (stocks != null && stocks.toString().toUpperCase().contains("\"" + String.valueOf(request.param("stock")).toUpperCase() + "\"")
                        && !"friend".equals(post.optString("scope")) && n++ >= (page - 1) * PAGE && docs.length() < PAGE) {
                    JSONObject doc = ChatCircle.listed(request, post).put("attachmentList", post.optJSONArray("attachmentList"));
                    doc.getJSONObject("Extra").put("nickname", Circle.nickname(post.getString("author")));
                    docs.put(doc);
                }
            }
            int pages = (n + PAGE - 1) / PAGE;
            return new JSONObject().put("ErrCode", 0).put("Data", new JSONObject().put("Page", pages == 0 ? 0 : page)
                    .put("Found", pages).put("Docs", docs)).toString();
        } else if (request.path.endsWith("/csapi/articles")) {
            JSONArray docs = new JSONArray();
            for (JSONObject post : Circle.posts()) {
                if (post.getString("author").equals(request.param("accid")) && post.optInt("type", 1) == 2) {
                    docs.put(article(request, post));
                }
            }
            return new JSONObject().put("ErrCode", 0).put("Data", new JSONObject().put("Docs", docs)).toString();
        } else if (request.path.equals("/channels_url")) {
            if ("POST".equals(request.method)) {
                String user = SignIn.user(request.header("token"));
                if (user == null) {
                    return new JSONObject().put("resStatus", "1").toString();
                }
                saved.put(user, new JSONArray(request.text()));
                return new JSONObject().put("resStatus", "0").toString();
            }
            String account = String.valueOf(request.param("account"));
            if (server.web.chat.PublicAccounts.account(account) != null) {
                return new JSONObject().put("resCode", 1).put("resMsg", "智慧号没有主页栏目").toString();
            }
            JSONArray shown = saved.containsKey(account) ? saved.get(account) : data.getJSONArray("channels");
            return new JSONObject().put("resCode", 0).put("resData", new JSONObject().put("account", account)
                    .put("showChannels", shown).put("hideChannels", new JSONArray())).toString();
        } else if (request.path.endsWith("/blacklist/check")) {
            JSONObject sent = new JSONObject(request.text());
            String signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, CheckSumBuilder.getMD5(request.body),
                    sent.optString("qid"), request.header("Date"));
            if (!signature.equals(request.header("Signature"))) {
                return new JSONObject().put("Err", 1).toString();
            }
            String user = SignIn.user(sent.optString("dzhtoken"));
            List<Object> muted = new java.util.ArrayList<Object>();
            for (int i = 0; i < data.getJSONArray("muted").length(); i++) {
                muted.add(data.getJSONArray("muted").get(i));
            }
            int status = user == null ? 3 : muted.contains(user) ? 1 : 0;
            return new JSONObject().put("Err", 0).put("Data", new JSONObject().put("Code", "00").put("Status", status)).toString();
        }
        return null;
    }

    /** An article (a post of type 2) as news, as the home page's 文章 and the content search list it. */
    public static JSONObject article(WebServer.Request request, JSONObject post) throws Exception {
        String id = post.getString("postId");
        return new JSONObject().put("_type", "news").put("Layout", 0).put("Id", "art-" + id).put("uNum", "art-" + id)
                .put("Title", post.optString("title")).put("Summary", post.optString("content"))
                .put("Pubdate", post.getString("publishTime")).put("Source", Circle.nickname(post.getString("author")))
                .put("DisplayCategory", "文章").put("Author", post.getString("author"))
                .put("Url", request.root + "/ch/huixin/post?postId=" + id + "&un=" + post.getString("author"));
    }

    @Override
    public void reset() {
        saved.clear();
    }
}
