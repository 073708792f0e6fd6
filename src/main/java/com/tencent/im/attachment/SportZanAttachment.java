/*
 * Holds who liked the step count, as a sender id and name, plus a url, each read and written under
 * a key of the same name.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 运动步数被点赞的通知
 */
public class SportZanAttachment extends CustomAttachment {
    private String sender;
    private String senderName;
    private String url;

    @Override
    protected void parseData(JSONObject data) {
        // Each getString gives null for a missing key, so the getters may return null.
        sender = data.getString("sender");
        senderName = data.getString("senderName");
        url = data.getString("url");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("sender", sender);
        data.put("senderName", senderName);
        data.put("url", url);
        return data;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getUrl() {
        return url;
    }
}
