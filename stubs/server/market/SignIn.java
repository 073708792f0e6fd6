// Part of the stand-in for the market server: 2972/1300, a user's sign-in. The password comes as the
// MD5 of what the user typed, encrypted with the key of 2972/125; it is checked against users.json.
// The reply's result: 0 signed in, 1 a wrong name or password (or none: a guest), 3 a password that
// the server's key does not open (the program then asks for the key again). Then the rights bits, no
// time limits, and for a signed-in user the JSON the program keeps: real name, nickname, mobile, a
// token and its expiry. The user stays signed in (in memory) until reset; 2986 gives the session.
package server.market;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class SignIn implements SubCommands.Sub {

    /** Signed-in users by name, with their token. */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();

    /** The user signed in by the request being answered, for its 2986. */
    static final ThreadLocal<String> SIGNED_IN = new ThreadLocal<String>();

    @Override
    public byte[] answer(Wire.In body) throws Exception {
        body.i32();
        String name = body.str();
        byte[] secret = body.bytes(body.u16());
        SIGNED_IN.remove();
        MarketData.User user = MarketData.get().user(name);
        int result = 1;
        if (user != null && secret.length > 0) {
            String md5 = decrypt(secret);
            if (md5 == null) {
                result = 3;
            } else if (md5.equalsIgnoreCase(md5(user.password))) {
                result = 0;
            }
        }
        Wire.Out out = new Wire.Out().u8(result).i64(result == 0 ? user.rights : 0).u16(0);
        if (result != 0) {
            return out.str("").toBytes();
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(user.name, token);
        SIGNED_IN.set(user.name);
        JsonObject json = new JsonObject();
        json.addProperty("realuname", user.name);
        json.addProperty("nickname", Accounts.nickname(user));
        json.addProperty("mobile", user.mobile);
        json.addProperty("token", token);
        json.addProperty("token_expire", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        return out.str(json.toString()).toBytes();
    }

    private static String decrypt(byte[] secret) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, PublicKey.KEYS.getPrivate());
            return new String(cipher.doFinal(secret), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The signed-in user that the token was given to, or null (the web server's account APIs ask it). */
    public static String user(String token) {
        for (Map.Entry<String, String> e : TOKENS.entrySet()) {
            if (e.getValue().equals(token)) {
                return e.getKey();
            }
        }
        return null;
    }

    @Override
    public void reset() {
        TOKENS.clear();
    }
}
