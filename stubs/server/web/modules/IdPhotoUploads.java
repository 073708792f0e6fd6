// Stand-in for the account-opening photo upload of the thinkive pages (the address the page hands the
// upload task, here /kh/upload of this server): a multipart POST of userId, channel, flist[0].fileType and
// flist[0].base64Data keeps the user's photo of that type, with the session cookie it came with, and
// answers {"responseCode":"0"}; a post without a user or whose data is no picture gets "-1".
package server.web.modules;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import server.web.WebServer;

public final class IdPhotoUploads implements WebServer.Handler {

    private static final Map<String, JSONObject> PHOTOS = new ConcurrentHashMap<String, JSONObject>();

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        Map<String, Multipart.Part> parts = Multipart.parts(request);
        String user = parts.containsKey("userId") ? parts.get("userId").text() : "";
        String data = parts.containsKey("flist[0].base64Data") ? parts.get("flist[0].base64Data").text() : "";
        boolean picture;
        try {
            picture = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(data))) != null;
        } catch (IllegalArgumentException e) {
            picture = false;
        }
        if (user.isEmpty() || !picture) {
            return new JSONObject().put("responseCode", "-1").put("responseMsg", user.isEmpty() ? "缺少用户" : "照片无法识别").toString();
        }
        String type = parts.containsKey("flist[0].fileType") ? parts.get("flist[0].fileType").text() : "";
        PHOTOS.put(user + "/" + type, new JSONObject().put("userId", user).put("fileType", type)
                .put("base64Data", data).put("cookie", String.valueOf(request.header("Cookie"))));
        return new JSONObject().put("responseCode", "0").put("responseMsg", "ok").toString();
    }

    /** The photo kept for the user and file type ({userId, fileType, base64Data, cookie}), or null. */
    public static JSONObject photo(String user, String type) {
        return PHOTOS.get(user + "/" + type);
    }

    @Override
    public void reset() {
        PHOTOS.clear();
    }
}
