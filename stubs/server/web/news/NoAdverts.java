// Stand-in for the advert (SSP) service, which is not rebuilt: the JSON POST of an advert request
// (NetworkConfig.CB) is answered with no advert for the slot it names (success false, no ad_data), so
// the caller's no-advert path runs.
package server.web.news;

import org.json.JSONArray;
import org.json.JSONObject;

import server.web.WebServer;

public final class NoAdverts implements WebServer.Handler {

    /** err_code of a request whose slot has no advert to show. */
    static final int NO_ADVERT = 1;

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        if (!"POST".equals(request.method)) {
            return null;
        }
        JSONObject sent = new JSONObject(request.text());
        JSONObject slot = sent.optJSONObject("adslot");
        return new JSONObject().put("success", false).put("ad_data", new JSONArray()).put("err_code", NO_ADVERT)
                .put("seid", slot != null ? slot.optString("id") : "").put("ad_cache_time", 0).put("time_cost", 0).toString();
    }
}
