/*
 * Carries a robot text message with an optional title. parseData reads "txt" and "showTitle", and
 * packData writes both back under the same keys.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 机器人的自定义文字消息
 */
public class RobotDefineTextAttachment extends CustomAttachment {
    private String txt;
    private String showTitle = null;

    @Override
    protected void parseData(JSONObject data) {
        txt = data.getString("txt");
        // If reading showTitle throws, it falls back to "". An absent key still yields null from
        // getString.
        try {
            showTitle = data.getString("showTitle");
        } catch (Exception e) {
            showTitle = "";
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("txt", txt);
        data.put("showTitle", showTitle);
        return data;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }
}
