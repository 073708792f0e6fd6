// Stand-in for the account-opening module's home page service (com.fendelix.hxoalibrary, Constant.URL_HOME,
// here POST /hxoa/mobileValidate): the body {"hxHomeId": <Base64>} holds the user's details as JSON
// {mobile, childOpenAcctChannel, ext, deviceType, v, deviceId}, RSA-encrypted (PKCS#1, 117-byte blocks) with
// the public key of the module's asset h5_public_release.pem; this server reads it with the private half,
// hxoa_private.pem beside this file, and answers the page hxoa_home.html beside it for that user ($MOBILE,
// $CHANNEL). A request whose body it cannot read is answered 404.
package server.web.modules;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.json.JSONObject;

import server.web.WebServer;

public final class HxoaHome implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String sealed = request.body.length == 0 ? "" : new JSONObject(request.text()).optString("hxHomeId");
        String page = WebServer.data("modules/hxoa_home.html");
        if (sealed.isEmpty() || page == null) {
            return null;
        }
        JSONObject user = new JSONObject(open(Base64.getDecoder().decode(sealed)));
        return page.replace("$MOBILE", escape(user.optString("mobile"))).replace("$CHANNEL", escape(user.optString("childOpenAcctChannel")));
    }

    /** The text of the blocks, each of the key's length, decrypted with the private key. */
    private static String open(byte[] blocks) throws Exception {
        String pem = WebServer.data("modules/hxoa_private.pem").replaceAll("-----[^-]+-----", "").replaceAll("\\s", "");
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int at = 0; at < blocks.length; at += 128) {
            out.write(cipher.doFinal(blocks, at, Math.min(128, blocks.length - at)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
