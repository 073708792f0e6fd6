// Stand-in for the IM server's robots (NetworkConfig.imServerUrl and imBaseUrl, each + "/im/...") and the robots'
// pages. The robots themselves (name, label, product id) are those of files/system_user_url.json's robotList; who
// has which robot (exp 1: still in its term, with its end as time; else its term is over) and the groups' robots
// are chat/robots.json's, kept here per user as they are changed. The signed JSON POSTs (a Signature that is not
// SHA-1(key + MD5(body) + qid + Date) is refused, Err 1) are the user's of the dzhtoken; they answer
// {"Err":0,"Data":{"Code":..,"Desc":..,"Result":..}}:
//   user/robot/list                 Result: the user's robots, [{accid, exp, time}]
//   user/robot/del {robot[]}        takes those robots from the user's
//   user/robot/notify/set {robot, notify 1|0}  the robot's messages alert the user (1) or not (0)
//   user/robot/notify/get {robot[]} Result: as text, [{robot, notify}] of those robots (1 until set)
//   user/robot/notify/list          Result: the robots whose messages do not alert the user, [accid]
//   team/robot/list {teamid}        Result: the group's robots as text, [{accid}]; a group that is not: Code "1"
// The pages that the app opens in its browser:
//   GET /robot_tool_url/<product id>, /robot_tool_type_url/<product id>/<type: 2 信息资讯类, 3 数据分析类>
//        the robot of that product, its kind, and its renewal, which is not paid here; another product: 该工具不存在
//   GET /group_robot_url/<teamid>/<user type>/<token>  the group's robots; a group that is not: 群不存在
//   GET /robot_market_url           the robots to add (the config's androidMarketUrl), which are not paid for here
package server.web.chat;

import com.android.dazhihui.util.CheckSumBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;

final class Robots implements WebServer.Handler {

    /** Each user's robots, once changed. */
    private static final Map<String, JSONArray> MINE = new ConcurrentHashMap<String, JSONArray>();

    /** Each user's robots whose messages alert him (1) or not (0), as set. */
    private static final Map<String, JSONObject> NOTIFY = new ConcurrentHashMap<String, JSONObject>();

    static void add() {
        Robots robots = new Robots();
        for (String path : new String[] {"user/robot/list", "user/robot/del", "user/robot/notify/set",
                "user/robot/notify/get", "user/robot/notify/list", "team/robot/list"}) {
            WebServer.route("/im_server_url/im/" + path, robots);
            WebServer.route("/im_base_url/im/" + path, robots);
        }
        WebServer.route("/robot_tool_url/", robots);
        WebServer.route("/robot_tool_type_url/", robots);
        WebServer.route("/group_robot_url/", robots);
        WebServer.route("/robot_market_url", robots);
    }

    @Override
    public void reset() {
        MINE.clear();
        NOTIFY.clear();
    }

    /** The robot of that field's value in files/system_user_url.json, or null. */
    private static JSONObject robot(String field, String value) throws Exception {
        JSONArray all = new JSONObject(WebServer.data("files/system_user_url.json")).getJSONObject("data").getJSONArray("robotList");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString(field).equals(value)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray mine(String user) throws Exception {
        JSONArray kept = MINE.get(user);
        if (kept == null) {
            kept = new JSONObject(WebServer.data("chat/robots.json")).getJSONObject("users").optJSONArray(user);
            MINE.put(user, kept = kept == null ? new JSONArray() : kept);
        }
        return kept;
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String[] parts = request.path.split("/");
        if (request.path.startsWith("/robot_tool")) {
            JSONObject robot = robot("productId", parts.length > 2 ? parts[2] : "");
            String type = robot == null ? "" : "信息资讯类".equals(robot.optString("label")) ? "2" : "数据分析类".equals(robot.optString("label")) ? "3" : "";
            if (robot == null || parts.length > 3 && !parts[3].equals(type)) {
                return page("机器人工具", "<p>该工具不存在。</p>");
            }
            return page(robot.getString("name"), "<p>类别：" + robot.optString("label") + "</p><p>续费：暂不支持在线支付，未续费。</p>");
        }
        if (request.path.equals("/robot_market_url")) {
            JSONArray all = new JSONObject(WebServer.data("files/system_user_url.json")).getJSONObject("data").getJSONArray("robotList");
            StringBuilder list = new StringBuilder();
            for (int i = 0; i < all.length(); i++) {
                list.append("<li>").append(all.getJSONObject(i).getString("name")).append("（").append(all.getJSONObject(i).optString("label")).append("）</li>");
            }
            return page("机器人市场", "<ul>" + list + "</ul><p>购买：暂不支持在线支付。</p>");
        }
        if (request.path.startsWith("/group_robot_url/")) {
            JSONObject team = ChatTeams.team(parts.length > 2 ? parts[2] : "");
            if (team == null) {
                return page("群机器人", "<p>群不存在。</p>");
            }
            JSONArray ids = new JSONObject(WebServer.data("chat/robots.json")).getJSONObject("teams").optJSONArray(team.getString("teamid"));
            StringBuilder list = new StringBuilder();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject robot = robot("accid", ids.getString(i));
                list.append("<li>").append(robot == null ? ids.getString(i) : robot.getString("name")).append("</li>");
            }
            return page("群机器人", "<p>" + team.optString("name") + "</p>" + (list.length() == 0 ? "<p>本群还未添加机器人。</p>" : "<ul>" + list + "</ul>"));
        }
        JSONObject sent = new JSONObject(request.text().isEmpty() ? "{}" : request.text());
        if (!CheckSumBuilder.getSignature(CheckSumBuilder.KEY, CheckSumBuilder.getMD5(request.body), sent.optString("qid"),
                request.header("Date")).equals(request.header("Signature"))) {
            return new JSONObject().put("Err", 1).put("Data", new JSONObject().put("Code", "401").put("Desc", "签名错误")).toString();
        }
        String user = String.valueOf(SignIn.user(sent.optString("dzhtoken")));
        String method = request.path.substring(request.path.indexOf("/im/") + 4);
        JSONObject data = new JSONObject().put("Code", "0").put("Desc", "");
        JSONObject notify = NOTIFY.computeIfAbsent(user, u -> new JSONObject());
        if (method.equals("user/robot/list")) {
            data.put("Result", mine(user));
        } else if (method.equals("user/robot/del")) {
            JSONArray gone = sent.optJSONArray("robot");
            JSONArray kept = new JSONArray();
            for (int i = 0; i < mine(user).length(); i++) {
                if (gone == null || !gone.toString().contains("\"" + mine(user).getJSONObject(i).optString("accid") + "\"")) {
                    kept.put(mine(user).get(i));
                }
            }
            MINE.put(user, kept);
        } else if (method.equals("user/robot/notify/set")) {
            notify.put(sent.optString("robot"), sent.optInt("notify"));
        } else if (method.equals("user/robot/notify/get")) {
            JSONArray asked = sent.optJSONArray("robot");
            JSONArray result = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                result.put(new JSONObject().put("robot", asked.getString(i)).put("notify", notify.optInt(asked.getString(i), 1)));
            }
            data.put("Result", result.toString());
        } else if (method.equals("user/robot/notify/list")) {
            JSONArray result = new JSONArray();
            for (java.util.Iterator<String> robots = notify.keys(); robots.hasNext(); ) {
                String robot = robots.next();
                if (notify.getInt(robot) == 0) {
                    result.put(robot);
                }
            }
            data.put("Result", result);
        } else {
            JSONObject team = ChatTeams.team(sent.optString("teamid"));
            if (team == null) {
                return new JSONObject().put("Err", 0).put("Data", data.put("Code", "1").put("Desc", "群不存在")).toString();
            }
            JSONArray ids = new JSONObject(WebServer.data("chat/robots.json")).getJSONObject("teams").optJSONArray(team.getString("teamid"));
            JSONArray result = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                result.put(new JSONObject().put("accid", ids.getString(i)));
            }
            data.put("Result", result.toString());
        }
        return new JSONObject().put("Err", 0).put("Data", data).toString();
    }
}
