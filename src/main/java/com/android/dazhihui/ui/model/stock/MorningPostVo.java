/*
 * Fills the item's four string fields from a JSON object through decode.
 */
package com.android.dazhihui.ui.model.stock;

import org.json.JSONObject;

/**
 * One item of the morning post (早报).
 */
public class MorningPostVo {

    public String id;
    public String title;
    public String url;
    public String otime;

    /**
     * optString gives an empty string, not null, for a missing key.
     */
    public void decode(JSONObject object) {
        id = object.optString("id");
        title = object.optString("title");
        url = object.optString("url");
        otime = object.optString("otime");
    }
}
