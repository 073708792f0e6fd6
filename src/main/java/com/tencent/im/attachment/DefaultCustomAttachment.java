/*
 * Keeps the whole message JSON as a string and rebuilds an object from it on packData.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 默认的自定义消息类
 *
 */

public class DefaultCustomAttachment extends CustomAttachment {

    private String content;

    @Override
    protected void parseData(JSONObject data) {
        // Stores the full object, not one field, so every key survives a round trip.
        content = data.toJSONString();

    }

    @Override
    protected JSONObject packData() {
        // Returns null when content is null or not valid JSON.
        JSONObject data = null;
        try {
            data = JSONObject.parseObject(content);

        } catch (Exception e) {
            data = null;
        }

        return data;

    }

    public String getContent() {
        return content;
    }
}
