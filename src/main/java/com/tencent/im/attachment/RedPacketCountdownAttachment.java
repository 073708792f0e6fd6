/*
 * Wraps a single countdown number as a custom attachment. parseData reads it from the "countdown"
 * key and packData writes it back. The timestamp getter and setter expose that same value.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 红包倒计时消息
 */
public class RedPacketCountdownAttachment extends CustomAttachment {
    private static final String KEY_COUNTDOWN = "countdown";
    private long countdown;

    @Override
    protected void parseData(JSONObject data) {
        countdown = data.getLong(KEY_COUNTDOWN);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_COUNTDOWN, countdown);
        return data;
    }

    public long getTimestamp() {
        return countdown;
    }

    public void setTimestamp(long countdown) {
        this.countdown = countdown;
    }
}
