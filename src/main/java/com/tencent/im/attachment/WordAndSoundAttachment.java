/*
 * Carries one text string, moved unchanged between the "text" key and a field by parseData and
 * packData. Nothing here plays or converts the text.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * ims机器人发送可以播放语音的text
 */
public class WordAndSoundAttachment extends CustomAttachment {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected void parseData(JSONObject data) {
        text = data.getString("text");
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsb = new JSONObject();
        jsb.put("text",text);
        return jsb;
    }

    public String getText() {
        return text;
    }
}
