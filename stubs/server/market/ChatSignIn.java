// Part of the stand-in for the market server: 2972/177, the chat sign-in token. The request is JSON:
// the user's name and the password as 2972/1300 sends it (the MD5 encrypted with the key of 2972/125,
// in Base64), checked against users.json. The reply is JSON: result 0 with the user's chat identifier
// (the user's name), a signature, its expiry in seconds and the chat app's id and account type of
// chat.json; result 1 for a wrong name or password.
package server.market;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;

import server.Servers;

final class ChatSignIn implements SubCommands.Sub {

    @Override
    public byte[] answer(Wire.In body) throws Exception {
        JsonObject request = new JsonParser().parse(body.str()).getAsJsonObject();
        MarketData.User user = MarketData.get().user(request.has("uname") ? request.get("uname").getAsString() : "");
        JsonObject reply = new JsonObject();
        if (user == null || !SignIn.md5(user.password).equalsIgnoreCase(password(request))) {
            reply.addProperty("result", 1);
            return new Wire.Out().str(reply.toString()).toBytes();
        }
        JsonObject app = new JsonParser().parse(new String(Files.readAllBytes(
                new File(new File(Servers.DIR, "market"), "chat.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        reply.addProperty("result", 0);
        reply.addProperty("identifier", user.name);
        reply.addProperty("sig", UUID.randomUUID().toString().replace("-", ""));
        reply.addProperty("expire", System.currentTimeMillis() / 1000 + app.get("sig_days").getAsLong() * 24 * 3600);
        reply.addProperty("appid", app.get("appid").getAsString());
        reply.addProperty("acc_type", app.get("acc_type").getAsInt());
        return new Wire.Out().str(reply.toString()).toBytes();
    }

    /** The MD5 of the password that the request carries, or "" when the server's key does not open it. */
    private static String password(JsonObject request) {
        try {
            byte[] secret = Base64.getMimeDecoder().decode(request.get("password").getAsString());
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, PublicKey.KEYS.getPrivate());
            return new String(cipher.doFinal(secret), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
