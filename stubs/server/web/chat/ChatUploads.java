// Stand-in for the chat's upload servers and its report service: the files posted are kept here (until the server is
// reset) and served back at the address the upload answers.
//   POST /upload_url_format/<token>/<type>   a picture (the report's screenshot, a group notice's picture) of the
//        signed-in user of the token: {"error":0,"filename":<its address>}; a body that is no picture or a token of no
//        user: {"error":1}
//   POST /voice_upload_url/<type>/<token>    a voice clip (AMR, as the expert chat records it) of the token's user:
//        {"rs":true,"filePath":<its address>}; anything else {"rs":false}
//   GET  /upload_url_format/file/<MD5 of the bytes>.<type>, /voice_upload_url/file/<MD5>.<type>   the bytes kept; a 404 for
//        others
//   POST /im_base_url/im/platform/report {dzhtoken, type, reason, img[], content}  signed as the IM server's POSTs (a
//        Signature that is not SHA-1(key + MD5(body) + qid + Date): Err 1); the report of the token's user is kept.
//        Code "1" when no user signs it, or its picture is none uploaded here.
package server.web.chat;

import com.android.dazhihui.util.CheckSumBuilder;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;

public final class ChatUploads implements WebServer.Handler {

    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();

    /** The reports kept, each as it was sent with the reporter's name under "user". */
    public static final List<JSONObject> REPORTS = new CopyOnWriteArrayList<JSONObject>();

    static void add() {
        ChatUploads uploads = new ChatUploads();
        WebServer.route("/upload_url_format/", uploads);
        WebServer.route("/voice_upload_url/", uploads);
        WebServer.route("/im_base_url/im/platform/report", uploads);
    }

    @Override
    public void reset() {
        FILES.clear();
        REPORTS.clear();
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String[] parts = request.path.split("/");
        if (request.path.startsWith("/im_base_url/")) {
            return report(request);
        }
        if (parts.length != 4) {
            return null;
        }
        boolean voice = parts[1].equals("voice_upload_url");
        if (!"POST".equals(request.method)) {
            return parts[2].equals("file") ? FILES.get(request.path) : null;
        }
        String user = SignIn.user(voice ? parts[3] : parts[2]);
        String type = (voice ? parts[2] : parts[3]).replace(".", "");
        boolean fits = voice ? new String(request.body, StandardCharsets.ISO_8859_1).startsWith("#!AMR")
                : ImageIO.read(new ByteArrayInputStream(request.body)) != null;
        if (user == null || !fits) {
            return voice ? "{\"rs\":false}" : "{\"error\":1}";
        }
        String path = "/" + parts[1] + "/file/" + CheckSumBuilder.getMD5(request.body) + "." + type;
        FILES.put(path, request.body);
        return voice ? new JSONObject().put("rs", true).put("filePath", request.root + path).toString()
                : new JSONObject().put("error", 0).put("filename", request.root + path).toString();
    }

    private static String report(WebServer.Request request) throws Exception {
        JSONObject sent = new JSONObject(request.text());
        String signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY_DEF, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        JSONObject data = new JSONObject().put("Code", "0").put("Desc", "");
        if (!signature.equals(request.header("Signature"))) {
            return new JSONObject().put("Err", 1).put("Data", data.put("Code", "401").put("Desc", "签名错误")).toString();
        }
        String user = SignIn.user(sent.optString("dzhtoken"));
        JSONArray img = sent.optJSONArray("img");
        String picture = img == null || img.isNull(0) ? "" : img.optString(0);
        int at = picture.indexOf("/upload_url_format/file/");
        if (user == null || !picture.isEmpty() && (at < 0 || !FILES.containsKey(picture.substring(at)))) {
            data.put("Code", "1").put("Desc", "举报失败");
        } else {
            REPORTS.add(sent.put("user", user));
        }
        return new JSONObject().put("Err", 0).put("Data", data).toString();
    }
}
