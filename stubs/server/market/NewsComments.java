// Part of the stand-in for the market server: 3005, the news comment service that a news item's detail screen
// (NewsDetailActivity) asks. A request is a byte 3 and a JSON array of one {"header": {"service"}, "data": {..}};
// the reply is a byte 0 and a JSON array of one {"header": {"service", "type", "error" ("0" done, "1" refused,
// "2" not signed in), "msg", "prev", "next"}, "data"}. Kept per news item, in memory until reset:
//   service 114, data type 11 (the hot-news request, by the item's url): the item's comment thread id (opid)
//        and its counts ({"header", "data": {"id", "reply", "good", "view"}}; each ask is a view)
//   service 116, type 0: the comment sign-in of the token's user; type 2: a comment by the token's user
//   service 114, type 4: a page (from 0, ten a page) of the thread's comments, newest first ({"reply": [..]})
//   service 114, type 3: a like of the thread
//   service 115, type 1 (the user's stock comments, BBSMyTalkFragment): the comments of talks.json whose user is the
//        data's opid, newest first, each with its stock as "code:name" and its author's nickname (users.json)
//        ({"header", "data": [{"id", "ip", "content", "otime", "good", "mac", "stock", "topurl": ""}]})
package server.market;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class NewsComments implements Command {

    private static final int PAGE = 10;

    /** The threads by opid: the item's url, views, likes and comments (oldest first). */
    private final Map<String, JSONObject> threads = new LinkedHashMap<String, JSONObject>();

    @Override
    public synchronized byte[] answer(Wire.In request, Reply reply) throws Exception {
        request.u8();
        JSONObject asked = new JSONArray(new String(request.bytes(request.left()), StandardCharsets.UTF_8)).getJSONObject(0);
        String service = asked.getJSONObject("header").optString("service");
        JSONObject data = asked.optJSONObject("data") == null ? new JSONObject() : asked.getJSONObject("data");
        String type = data.optString("type");
        JSONObject header = new JSONObject().put("service", service).put("type", type).put("error", "0").put("msg", "");
        JSONObject answer = new JSONObject();
        if ("114".equals(service) && "11".equals(type)) {
            String opid = "news-" + data.optString("url");
            JSONObject thread = threads.get(opid);
            if (thread == null) {
                thread = new JSONObject().put("view", 0).put("good", 0).put("comments", new JSONArray());
                threads.put(opid, thread);
            }
            thread.put("view", thread.getInt("view") + 1);
            answer.put("id", opid).put("reply", thread.getJSONArray("comments").length())
                    .put("good", thread.getInt("good")).put("view", thread.getInt("view"));
        } else if ("116".equals(service) && ("0".equals(type) || "2".equals(type))) {
            String user = SignIn.user(data.optString("token"));
            JSONObject thread = threads.get(data.optString("opid"));
            if (user == null) {
                header.put("error", "2");
            } else if ("2".equals(type) && (thread == null || data.optString("content").isEmpty())) {
                header.put("error", "1").put("msg", "发表评论失败");
            } else if ("2".equals(type)) {
                JSONArray comments = thread.getJSONArray("comments");
                String nick = data.optString("nick").isEmpty() ? user : data.getString("nick");
                comments.put(new JSONObject().put("id", data.getString("opid") + "-" + (comments.length() + 1))
                        .put("ip", nick).put("content", data.getString("content"))
                        .put("otime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                        .put("good", "0").put("mac", data.optString("mac")).put("floor", String.valueOf(comments.length() + 1)));
            }
        } else if ("114".equals(service) && "4".equals(type)) {
            JSONObject thread = threads.get(data.optString("opid"));
            List<Object> newest = new ArrayList<Object>();
            for (int i = thread == null ? -1 : thread.getJSONArray("comments").length() - 1; i >= 0; i--) {
                newest.add(thread.getJSONArray("comments").get(i));
            }
            int page = Integer.parseInt(data.optString("page", "0"));
            JSONArray shown = new JSONArray();
            for (int i = page * PAGE; i < newest.size() && i < (page + 1) * PAGE; i++) {
                shown.put(newest.get(i));
            }
            if (page > 0) {
                header.put("prev", String.valueOf(page - 1));
            }
            if ((page + 1) * PAGE < newest.size()) {
                header.put("next", String.valueOf(page + 1));
            }
            answer.put("reply", shown);
        } else if ("114".equals(service) && "3".equals(type)) {
            JSONObject thread = threads.get(data.optString("opid"));
            if (thread == null) {
                header.put("error", "1");
            } else {
                thread.put("good", thread.getInt("good") + 1);
            }
        } else if ("115".equals(service) && "1".equals(type)) {
            return talks(header, data.optString("opid"));
        } else {
            return null;
        }
        byte[] json = new JSONArray().put(new JSONObject().put("header", header).put("data", answer)).toString()
                .getBytes(StandardCharsets.UTF_8);
        return new Wire.Out().u8(0).bytes(json).toBytes();
    }

    /** The user's stock comments (talks.json), newest first. */
    private static byte[] talks(JSONObject header, String user) throws Exception {
        JSONArray all = new JSONArray(new String(java.nio.file.Files.readAllBytes(
                new java.io.File(server.Servers.DIR, "market/talks.json").toPath()), StandardCharsets.UTF_8));
        MarketData market = MarketData.get();
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject talk = all.getJSONObject(i);
            MarketData.User author = market.user(talk.getString("user"));
            if (talk.getString("user").equals(user) && author != null) {
                MarketData.Stock stock = market.stocks.get(talk.getString("stock"));
                mine.add(new JSONObject().put("id", talk.getString("id")).put("ip", Accounts.nickname(author))
                        .put("content", talk.getString("content")).put("otime", talk.getString("otime"))
                        .put("good", String.valueOf(talk.getInt("good"))).put("mac", user).put("topurl", "")
                        .put("stock", talk.getString("stock") + ":" + (stock == null ? talk.getString("stock") : stock.name)));
            }
        }
        mine.sort((a, b) -> b.optString("otime").compareTo(a.optString("otime")));
        byte[] json = new JSONArray().put(new JSONObject().put("header", header).put("data", new JSONArray(mine))).toString()
                .getBytes(StandardCharsets.UTF_8);
        return new Wire.Out().u8(0).bytes(json).toBytes();
    }

    @Override
    public synchronized void reset() {
        threads.clear();
    }
}
