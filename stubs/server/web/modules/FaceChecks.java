// Stand-in for the account-opening face check service (the page's upload and ipAddress addresses, here
// under /sjkh/ of this server), which is not rebuilt as a recogniser:
// POST /sjkh/upload (multipart picType, bizStr, myFiles) keeps the photo, with the session cookie it came
// with, as the photo of its type for the user whose mobileNo the bizStr (the account page's link fields)
// names, and answers {"errorNo":0,"url":<name it is kept under>}; a post without a photo gets errorNo -1.
// GET /sjkh/index.html?<link fields> is the account page of files/sjkh/index.html, whose face step hands
// on as imageBase (URL-encoded Base64) the ID photo (picType "front") kept for the link's mobileNo, or ''.
// POST /sjkh/face/tool/compare (multipart app_id, app_secret, imgA, imgB as Base64 pictures) answers
// {"result":0,"score":s}, s the likeness of the two pictures' pixels (both scaled to 16x16 grey: 1 for
// the same picture, 0 for black against white); a part that is no picture gets result -1.
package server.web.modules;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import server.web.WebServer;

public final class FaceChecks implements WebServer.Handler {

    private static final List<JSONObject> UPLOADS = new CopyOnWriteArrayList<JSONObject>();
    private static final List<JSONObject> COMPARES = new CopyOnWriteArrayList<JSONObject>();
    /** The photos kept, by "mobileNo/picType". */
    private static final Map<String, byte[]> PHOTOS = new ConcurrentHashMap<String, byte[]>();

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        if (request.path.endsWith("/index.html")) {
            String page = WebServer.data("files/sjkh/index.html");
            byte[] id = PHOTOS.get(request.params.get("mobileNo") + "/front");
            return page == null ? null : WebServer.rooted(request, page).replace("$IDPHOTO",
                    id == null ? "" : URLEncoder.encode(Base64.getEncoder().encodeToString(id), "UTF-8"));
        }
        Map<String, Multipart.Part> parts = Multipart.parts(request);
        if (request.path.endsWith("/upload")) {
            Multipart.Part photo = parts.get("myFiles");
            if (photo == null || photo.bytes.length == 0) {
                return new JSONObject().put("errorNo", -1).put("errorInfo", "没有照片").toString();
            }
            String name = (UPLOADS.size() + 1) + "-" + photo.filename;
            UPLOADS.add(new JSONObject().put("url", name).put("picType", text(parts, "picType"))
                    .put("bizStr", text(parts, "bizStr")).put("filename", photo.filename)
                    .put("cookie", String.valueOf(request.header("Cookie"))));
            PHOTOS.put(field(text(parts, "bizStr"), "mobileNo") + "/" + text(parts, "picType"), photo.bytes);
            return new JSONObject().put("errorNo", 0).put("url", name).toString();
        }
        if (request.path.endsWith("/face/tool/compare")) {
            COMPARES.add(new JSONObject().put("app_id", text(parts, "app_id")));
            BufferedImage a = picture(text(parts, "imgA"));
            BufferedImage b = picture(text(parts, "imgB"));
            if (a == null || b == null) {
                return new JSONObject().put("result", -1).put("score", 0).toString();
            }
            return new JSONObject().put("result", 0).put("score", likeness(a, b)).toString();
        }
        return null;
    }

    /** The uploads kept, in order: {url, picType, bizStr, filename, cookie}. */
    public static List<JSONObject> uploads() {
        return new ArrayList<JSONObject>(UPLOADS);
    }

    /** The comparisons asked, in order: {app_id}. */
    public static List<JSONObject> compares() {
        return new ArrayList<JSONObject>(COMPARES);
    }

    @Override
    public void reset() {
        UPLOADS.clear();
        COMPARES.clear();
        PHOTOS.clear();
    }

    /** The value of a field of a link's query ("a=1&b=2"), or "". */
    private static String field(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static String text(Map<String, Multipart.Part> parts, String name) {
        return parts.containsKey(name) ? parts.get(name).text() : "";
    }

    private static BufferedImage picture(String base64) {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64.trim())));
        } catch (Exception e) {
            return null;
        }
    }

    private static double likeness(BufferedImage a, BufferedImage b) {
        double difference = 0;
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                difference += Math.abs(grey(a, x, y) - grey(b, x, y));
            }
        }
        return 1 - difference / (16 * 16 * 255);
    }

    private static int grey(BufferedImage image, int x, int y) {
        int rgb = image.getRGB(x * image.getWidth() / 16, y * image.getHeight() / 16);
        return (((rgb >> 16) & 0xff) * 30 + ((rgb >> 8) & 0xff) * 59 + (rgb & 0xff) * 11) / 100;
    }
}
