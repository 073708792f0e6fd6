/*
 * Carries a typing-status flag as a string under the "state" key. parseData reads it and packData
 * writes it back unchanged, with no check that it is "0" or "1".
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 自定义正在输入的消息提示
 */
public class TypeingAttachment extends CustomAttachment {
    //state 0:正在输入  1: 空闲
    private String state;

    public void setState(String state) {
        this.state = state;
    }

    @Override
    protected void parseData(JSONObject data) {
        state = data.getString("state");
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsb = new JSONObject();
        jsb.put("state",state);
        return jsb;
    }

    public String getState() {
        return state;
    }
}
