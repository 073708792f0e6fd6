// Stand-in for the screenshot recognition service (NetworkConfig.cf), which is not rebuilt: it reads no
// picture. The securities of modules/scan_securities.json whose codes an uploaded "files[]" part holds as
// text are answered as recognised, grouped A-shares, HK, US in the order the file names them, each with
// its watch mark (ZXG) from the data; a post in which none is found is answered ErrorCode 7.
package server.web.modules;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import server.web.WebServer;

public final class ScanRecognition implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        Multipart.Part file = Multipart.parts(request).get("files[]");
        String text = file == null ? "" : new String(file.bytes, StandardCharsets.ISO_8859_1);
        JSONArray known = new JSONArray(WebServer.data("modules/scan_securities.json"));
        Map<String, TreeMap<Integer, JSONObject>> found = new TreeMap<String, TreeMap<Integer, JSONObject>>();
        for (int i = 0; i < known.length(); i++) {
            JSONObject security = known.getJSONObject(i);
            int at = text.indexOf(security.getString("SecurityCode"));
            if (at >= 0) {
                String market = security.getString("market") + "_Securities";
                if (!found.containsKey(market)) {
                    found.put(market, new TreeMap<Integer, JSONObject>());
                }
                found.get(market).put(at, new JSONObject().put("SecurityCode", security.getString("SecurityCode"))
                        .put("SecurityName", security.getString("SecurityName")).put("ZXG", security.optInt("ZXG")));
            }
        }
        if (found.isEmpty()) {
            return new JSONObject().put("ErrorCode", 7).put("ErrorMessage", "图片无法识别").toString();
        }
        JSONObject data = new JSONObject();
        for (Map.Entry<String, TreeMap<Integer, JSONObject>> e : found.entrySet()) {
            data.put(e.getKey(), new JSONArray(e.getValue().values()));
        }
        return new JSONObject().put("ErrorCode", 0).put("data", data).toString();
    }
}
