/*
 * Carries a group label update made of a text, a link and a description. The description travels
 * under the "des" key, and only it has a getter.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 自定义消息更新群标签
 */
public class UpdateGroupLabelAttachment extends CustomAttachment {

    private String txt;
    private String url;
    private String desc;

    @Override
    protected void parseData(JSONObject data) {
        // containsKey decides which key is used, so a "txt" key that is present but null still
        // wins over "text".
        txt = data.containsKey("txt") ? data.getString("txt") : data.getString("text");
        url = data.getString("url");
        desc = data.getString("des");
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsb = new JSONObject();
        // Written under "text"; parseData reads it from "txt" or "text".
        jsb.put("text", txt);
        jsb.put("url", url);
        jsb.put("des", desc);
        return jsb;
    }

    public String getDesc() {
        return desc;
    }

}
