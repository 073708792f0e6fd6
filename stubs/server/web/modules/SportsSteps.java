// Stand-in for the sports server's step upload (NetworkConfig.sportsBaseUrl + "/hxsports"): a JSON POST
// {uid, bs, ts, sn} keeps the user's day's steps, answered {"result":true}; a post without a user or a
// step count is answered {"result":false}. The steps kept are read back by steps(uid). A GET of .../hxsports/rank
// (the left-menu config's huiYenDongUrl) is the day's step ranking: the users whose upload is of today, most
// steps first, by their nicknames.
package server.web.modules;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import server.market.Accounts;
import server.web.WebServer;

public final class SportsSteps implements WebServer.Handler {

    private static final Map<String, JSONObject> STEPS = new ConcurrentHashMap<String, JSONObject>();

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        if (request.path.endsWith("/rank")) {
            return rank();
        }
        JSONObject sent = new JSONObject(request.text());
        boolean kept = sent.optString("uid").length() > 0 && sent.has("bs");
        if (kept) {
            STEPS.put(sent.getString("uid"), sent);
        }
        return new JSONObject().put("result", kept).toString();
    }

    private static String rank() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String today = day.format(new Date());
        List<JSONObject> ranked = new ArrayList<JSONObject>();
        for (JSONObject s : STEPS.values()) {
            if (day.format(new Date(s.optLong("ts") * 1000)).equals(today)) {
                ranked.add(s);
            }
        }
        ranked.sort((a, b) -> b.optInt("bs") - a.optInt("bs"));
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>步数排行榜</title></head><body><h3>")
                .append(today).append(" 步数排行榜</h3><ol>");
        for (JSONObject s : ranked) {
            String name = Accounts.nicknames().get(s.getString("uid"));
            page.append("<li>").append(name == null ? s.getString("uid") : name).append(" ").append(s.getInt("bs")).append("步</li>");
        }
        return page.append(ranked.isEmpty() ? "</ol><p>今天还没有人上传步数</p>" : "</ol>").append("</body></html>").toString();
    }

    /** The last upload kept for the user ({uid, bs, ts, sn}), or null. */
    public static JSONObject steps(String uid) {
        return STEPS.get(uid);
    }

    @Override
    public void reset() {
        STEPS.clear();
    }
}
