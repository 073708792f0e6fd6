// Stand-in for the picture upload of the publish screen (NetworkConfig.uploadUrl + the user's token): a POST of
// a multipart form with a file, by a signed-in user, is kept (in memory until reset) and answered
// {"filename": "<its address>", "error": "0"}; an upload with no file or no signed-in user gets error "1".
// A GET of a kept picture's address gives its bytes (its thumbnail, the address with "@!thumb", the same).
package server.web.circle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;
import server.web.modules.Multipart;

final class PictureUploads implements WebServer.Handler {

    static final String PREFIX = "/upload_url/";

    private final Map<String, byte[]> kept = new ConcurrentHashMap<String, byte[]>();

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String rest = request.path.substring(PREFIX.length());
        if ("GET".equals(request.method)) {
            return kept.get(rest.replace("@!thumb", ""));
        }
        Multipart.Part file = null;
        for (Multipart.Part part : Multipart.parts(request).values()) {
            file = part.filename != null ? part : file;
        }
        if (file == null || SignIn.user(rest) == null) {
            return new JSONObject().put("filename", "").put("error", "1").toString();
        }
        String dot = file.filename.lastIndexOf('.') < 0 ? "" : file.filename.substring(file.filename.lastIndexOf('.'));
        String name = "pic" + (kept.size() + 1) + "-" + Integer.toHexString(java.util.Arrays.hashCode(file.bytes)) + dot;
        kept.put(name, file.bytes);
        return new JSONObject().put("filename", request.root + PREFIX + name).put("error", "0").toString();
    }

    @Override
    public void reset() {
        kept.clear();
    }
}
