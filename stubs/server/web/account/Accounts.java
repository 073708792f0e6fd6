// Stand-in for the user centre's services of the personal centre, from the users of users.json (the users who
// sign in at the market server, server.market.SignIn, which gives each its token):
// POST /im_server_url/im/v2/user/beans/find {qid, dzhtoken} (signed as the IM API signs it): the token's user's
//      scores, rank and beans, with their pages' links; a token that no sign-in gave is refused (Err 1);
// GET  /header_img_url/<header id> (also /avatar_url_format/, /head_url_format/ and /header_img_url_format/, the
//      chat's, live rooms' and the stock screen's live room pointer's addresses): the avatar of the user whose header id it is (the id that UserManager.getHeaderId works out
//      from the name): the picture last uploaded for the user, else the one beside the data; for the header id of a
//      public account of chat/accounts.json, its logo; a 404 for another id;
// POST /header_img_url/<header id> with Access-Token and a picture as the body: keeps it as the avatar of the
//      token's user, whose header id it must be (else a 404, as for a body that is no picture);
// POST /im_server_url/im/user/grade/quicklist {qid, dzhtoken, users: [{accid, dzhid}]} (signed): the star and
//      grade of each asked user of users.json (named by dzhid or accid), in GradeList;
// GET  /certification_url<token>: the certification page of the token's user.
package server.web.account;

import com.android.dazhihui.util.CheckSumBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Servers;
import server.market.SignIn;
import server.web.WebServer;

final class Accounts implements WebServer.Handler {

    /** The avatars uploaded, by user name. */
    static final Map<String, byte[]> AVATARS = new ConcurrentHashMap<String, byte[]>();

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject users = new JSONObject(WebServer.data("account/users.json"));
        if (request.path.startsWith("/header_img_url/") || request.path.startsWith("/avatar_url_format/")
                || request.path.startsWith("/head_url_format/") || request.path.startsWith("/header_url_format/")
                || request.path.startsWith("/header_img_url_format/")) {
            String id = request.path.substring(request.path.indexOf('/', 1) + 1);
            for (Iterator<String> names = users.keys(); names.hasNext(); ) {
                String name = names.next();
                if (!headerId(name).equals(id)) {
                    continue;
                }
                if ("POST".equals(request.method)) {
                    if (!name.equals(SignIn.user(request.header("Access-Token")))
                            || ImageIO.read(new ByteArrayInputStream(request.body)) == null) {
                        return null;
                    }
                    AVATARS.put(name, request.body);
                    return "";
                }
                return AVATARS.containsKey(name) ? AVATARS.get(name)
                        : Files.readAllBytes(new File(Servers.DIR + "/web/account/" + users.getJSONObject(name).getString("avatar")).toPath());
            }
            JSONArray accounts = new JSONArray(WebServer.data("chat/accounts.json"));
            for (int i = 0; i < accounts.length() && "GET".equals(request.method); i++) {
                if (headerId(accounts.getJSONObject(i).getString("dzhac")).equals(id)) {
                    return Files.readAllBytes(new File(Servers.DIR + "/web/files" + accounts.getJSONObject(i).getString("logo")).toPath());
                }
            }
            return null;
        }
        if (request.path.startsWith("/certification_url")) {
            String name = SignIn.user(request.path.substring("/certification_url".length()));
            return name == null || !users.has(name) ? null
                    : "<html><body><h3>实名认证</h3><p>" + name + "：" + users.getJSONObject(name).getString("certified") + "</p></body></html>";
        }
        JSONObject sent = new JSONObject(request.text());
        String signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        if (request.path.endsWith("/grade/quicklist")) {
            if (!signature.equals(request.header("Signature"))) {
                return new JSONObject().put("Err", 1).put("Data", new JSONObject().put("Code", 1)).toString();
            }
            JSONArray grades = new JSONArray();
            JSONArray asked = sent.optJSONArray("users") == null ? new JSONArray() : sent.getJSONArray("users");
            for (int i = 0; i < asked.length(); i++) {
                JSONObject one = asked.getJSONObject(i);
                String who = users.has(one.optString("dzhid")) ? one.optString("dzhid") : one.optString("accid");
                if (users.has(who)) {
                    grades.put(new JSONObject().put("accid", one.optString("accid")).put("star", users.getJSONObject(who).getString("star"))
                            .put("grade", users.getJSONObject(who).getString("grade")));
                }
            }
            return new JSONObject().put("Err", 0).put("Data", new JSONObject().put("Code", 0).put("GradeList", grades)).toString();
        }
        String name = SignIn.user(sent.optString("dzhtoken"));
        if (!signature.equals(request.header("Signature")) || name == null || !users.has(name)) {
            return new JSONObject().put("Err", 1).put("Data", new JSONObject().put("Code", 1)).toString();
        }
        JSONObject user = users.getJSONObject(name);
        JSONObject result = new JSONObject().put("beans", String.valueOf(server.web.video.LiveServices.beans(name))).put("dailyScore", user.getString("dailyScore"))
                .put("vscore", user.getString("vscore")).put("vrank", user.getString("vrank")).put("takeFlag", user.getInt("takeFlag"))
                .put("scoreUrl", request.root + "/grade_url").put("rankUrl", request.root + "/grade_url")
                .put("beanUrl", request.root + "/grade_url");
        return new JSONObject().put("Err", 0).put("Data", new JSONObject().put("Code", 0).put("Result", result)).toString();
    }

    @Override
    public void reset() {
        AVATARS.clear();
    }

    /** As UserManager.getHeaderId: SHA-1 of the Base64 of the lower-case name followed by "UserCenter", in hex. */
    static String headerId(String name) throws Exception {
        String base = Base64.getEncoder().encodeToString(name.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest((base + "UserCenter").getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
