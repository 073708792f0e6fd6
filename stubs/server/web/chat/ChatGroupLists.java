// Part of the stand-in for the IM server: the group lists of 功能's chat pages, computed from the teams of
// ChatTeams (im/teams.json and those made here) with their introduction, member count, last message and
// today's message count, both from the group's messages: those of its data (`messages`, each with the day,
// days_ago, and the time of its sending, today's scaled into the part of the day gone by) and those that the chat service carried in the group:
//   GET /im_base_url/recommend/groups?token=&scene=  群推荐 and 股友 (menu ids 2001, 6000-6100): the teams
//        that the token's user does not own, as group items {"result":{"list":[..]}}, after a card of the
//        public accounts (PublicAccounts.card: news of layout 22, each followed or not by the token's user)
//   GET /groups/find?token=&start=&count=            找群 (menu ids 2000-2003): a page of the teams,
//        {"result":{"filtered":<how many there are>,"list":[..]}}
//   GET /huixin_base_url/csapi/groups?token=|username=  the hot groups (the search's and live screens'): the
//        teams that the user does not own, those with the most messages today first, as a plain array
package server.web.chat;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;

public final class ChatGroupLists implements WebServer.Handler {

    /** Adds the routes of the lists. */
    public static void add() {
        ChatGroupLists lists = new ChatGroupLists();
        WebServer.route("/im_base_url/recommend/groups", lists);
        WebServer.route("/groups/find", lists);
        WebServer.route("/huixin_base_url/csapi/groups", lists);
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String user = request.param("token") != null ? SignIn.user(request.param("token")) : request.param("username");
        if (request.path.startsWith("/huixin_base_url/")) {
            List<JSONObject> hot = new ArrayList<JSONObject>();
            synchronized (ChatTeams.TEAMS) {
                for (JSONObject team : ChatTeams.TEAMS.values()) {
                    if (!team.optString("owner").equals(user)) {
                        hot.add(messages(team, new JSONObject().put("im_id", team.getString("teamid"))
                                .put("name", team.optString("name")).put("owner", team.optString("owner"))
                                .put("intro", team.optString("intro")).put("users", team.optInt("users", 1)).put("icon", GroupPictures.address(request.root, team.getString("teamid")))));
                    }
                }
            }
            hot.sort((a, b) -> b.optInt("messages_today") - a.optInt("messages_today"));
            return new JSONArray(hot).toString();
        }
        JSONArray list = new JSONArray();
        int total = 0;
        boolean find = request.path.startsWith("/groups/find");
        int start = find ? Integer.parseInt(request.param("start")) : 0;
        int count = find ? Integer.parseInt(request.param("count")) : Integer.MAX_VALUE;
        if (!find) {
            list.put(PublicAccounts.card(request, user));
        }
        synchronized (ChatTeams.TEAMS) {
            for (JSONObject team : ChatTeams.TEAMS.values()) {
                if (!find && team.optString("owner").equals(user)) {
                    continue;
                }
                if (total++ >= start && list.length() < count) {
                    list.put(messages(team, new JSONObject().put("_type", "group").put("type", "Public")
                            .put("im_id", team.getString("teamid")).put("name", team.optString("name"))
                            .put("owner", team.optString("owner")).put("intro", team.optString("intro"))
                            .put("users", team.optInt("users", 1)).put("icon", GroupPictures.address(request.root, team.getString("teamid")))));
                }
            }
        }
        JSONObject result = new JSONObject().put("list", list);
        return new JSONObject().put("result", find ? result.put("filtered", total) : result).toString();
    }

    /** The item with the team's last message and how many of its messages were sent today. */
    private static JSONObject messages(JSONObject team, JSONObject item) throws Exception {
        LocalDate today = LocalDate.now();
        long last = Long.MIN_VALUE;
        String lastText = "";
        int todays = 0;
        JSONArray seeded = team.optJSONArray("messages");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject message = seeded.getJSONObject(i);
            long at = sent(message);
            todays += message.optInt("days_ago") == 0 ? 1 : 0;
            if (at >= last) {
                last = at;
                lastText = message.getString("text");
            }
        }
        for (TIMMessage message : TIMManager.getInstance().groupMessages(team.getString("teamid"))) {
            todays += Instant.ofEpochSecond(message.timestamp()).atZone(ZoneId.systemDefault()).toLocalDate()
                    .equals(today) ? 1 : 0;
            if (message.timestamp() >= last) {
                last = message.timestamp();
                lastText = summary(message);
            }
        }
        return item.put("last_message", lastText).put("messages_today", todays);
    }

    /**
     * When a message of a team's data was sent (seconds): its day (days_ago) at its time; today's come
     * before the time of the run, their times of day scaled into the part of today gone by.
     */
    static long sent(JSONObject message) throws Exception {
        LocalDateTime at = LocalDateTime.of(LocalDate.now().minusDays(message.optInt("days_ago")), LocalTime.parse(message.getString("time")));
        if (message.optInt("days_ago") == 0) {
            LocalDateTime start = LocalDate.now().atStartOfDay();
            at = start.plusSeconds(at.toLocalTime().toSecondOfDay() * Duration.between(start, LocalDateTime.now()).getSeconds() / 86400);
        }
        return at.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** A message's words as a list shows them: its text, or what kind of message it is. */
    private static String summary(TIMMessage message) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            switch (elem.getType()) {
                case Text:
                    text.append(((TIMTextElem) elem).getText());
                    break;
                case Image:
                    text.append("[图片]");
                    break;
                case Sound:
                    text.append("[语音]");
                    break;
                case Video:
                    text.append("[视频]");
                    break;
                case File:
                    text.append("[文件]");
                    break;
                default:
                    break;
            }
        }
        return text.toString();
    }
}
