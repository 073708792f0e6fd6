// Stand-in for the user centre's services of the personal centre, from the users of users.json (the users who
// sign in at the market server, server.market.SignIn, which gives each its token):
// POST /im_server_url/im/v2/user/beans/find {qid, dzhtoken} (signed as the IM API signs it): the token's user's
//      scores, rank and beans, with their pages' links; a token that no sign-in gave is refused (Err 1);
// GET  /header_img_url/<header id>: the avatar of the user whose header id it is (the id that UserManager.getHeaderId
//      works out from the name), a 404 for another id;
// GET  /certification_url<token>: the certification page of the token's user.
package server.web.account;

import com.android.dazhihui.util.CheckSumBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

import server.Servers;
import server.market.SignIn;
import server.web.WebServer;

final class Accounts implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject users = new JSONObject(WebServer.data("account/users.json"));
        if (request.path.startsWith("/header_img_url/")) {
            String id = request.path.substring("/header_img_url/".length());
            for (Iterator<String> names = users.keys(); names.hasNext(); ) {
                String name = names.next();
                if (headerId(name).equals(id)) {
                    return Files.readAllBytes(new File(Servers.DIR + "/web/account/" + users.getJSONObject(name).getString("avatar")).toPath());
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
        String name = SignIn.user(sent.optString("dzhtoken"));
        if (!signature.equals(request.header("Signature")) || name == null || !users.has(name)) {
            return new JSONObject().put("Err", 1).put("Data", new JSONObject().put("Code", 1)).toString();
        }
        JSONObject user = users.getJSONObject(name);
        JSONObject result = new JSONObject().put("beans", user.getString("beans")).put("dailyScore", user.getString("dailyScore"))
                .put("vscore", user.getString("vscore")).put("vrank", user.getString("vrank")).put("takeFlag", user.getInt("takeFlag"))
                .put("scoreUrl", request.root + "/grade_url").put("rankUrl", request.root + "/grade_url")
                .put("beanUrl", request.root + "/grade_url");
        return new JSONObject().put("Err", 0).put("Data", new JSONObject().put("Code", 0).put("Result", result)).toString();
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
