/*
 * Holds the text of a group text message under the single key "text"; setText lets a sender fill
 * it before packData writes it out.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 群发的文字消息
 */
public class GroupTextAttachment extends CustomAttachment {
    private String text;

    @Override
    protected void parseData(JSONObject data) {
        text = data.getString("text");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("text", text);
        return data;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
