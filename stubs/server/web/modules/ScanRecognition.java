// Stand-in for the screenshot recognition service (NetworkConfig.cf), which is not rebuilt: it reads no
// picture, and answers each upload of pictures with no securities found (an empty list of each market).
package server.web.modules;

import org.json.JSONArray;
import org.json.JSONObject;

import server.web.WebServer;

public final class ScanRecognition implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject data = new JSONObject().put("CN_Securities", new JSONArray())
                .put("HK_Securities", new JSONArray()).put("US_Securities", new JSONArray());
        return new JSONObject().put("ErrorCode", 0).put("data", data).toString();
    }
}
