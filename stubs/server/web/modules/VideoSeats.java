// Stand-in for the video-witness seat service of the account-opening video screen (VideoThread's
// service address, GET /oas/restapi/service?serviceKey=...). Video calls are not rebuilt, so no agent is
// ever online: getSeatService answers result "0" (no seat) for any branch, hangUpUserVedio answers done,
// and another serviceKey is refused (responseCode "-1"). The same service's getNativeAppConfig (the POST of
// PAKHVideoSdk.queryConfig, form field channelId) answers the channel's config of native_app_config.json
// beside this file (its account page getH5webURL and its photo upload getCarmeraURL), or "-1" for a
// channel that it does not list.
package server.web.modules;

import org.json.JSONObject;

import server.web.WebServer;

public final class VideoSeats implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String service = String.valueOf(request.param("serviceKey"));
        if (service.equals("getSeatService")) {
            return new JSONObject().put("responseCode", "0")
                    .put("data", new JSONObject().put("result", "0").put("branchNo", request.param("branchNo"))).toString();
        }
        if (service.equals("getNativeAppConfig")) {
            JSONObject channels = new JSONObject(WebServer.rooted(request, WebServer.data("modules/native_app_config.json")));
            JSONObject config = channels.optJSONObject(String.valueOf(request.param("channelId")));
            if (config != null) {
                return new JSONObject(config.toString()).put("responseCode", "0").toString();
            }
        }
        if (service.equals("hangUpUserVedio")) {
            return new JSONObject().put("responseCode", "0").put("data", new JSONObject()).toString();
        }
        return new JSONObject().put("responseCode", "-1").put("responseMsg", "unknown service " + service).toString();
    }
}
