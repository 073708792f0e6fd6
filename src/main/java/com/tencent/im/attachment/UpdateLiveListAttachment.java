/*
 * Carries the id of a sender whose live status changed, under "liveSenderID". The id constructor
 * sets the field so packData can write it; the empty one leaves it null until parseData runs.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 自定义消息更新对方讲师是否直播的状态
 */
public class UpdateLiveListAttachment extends CustomAttachment {

    private String liveSenderID;

    public UpdateLiveListAttachment(){}

    public UpdateLiveListAttachment(String id){
        liveSenderID = id;
    }

    @Override
    protected void parseData(JSONObject data) {
        liveSenderID = data.getString("liveSenderID");
    }

    @Override
    protected JSONObject packData() {

        JSONObject jsb = new JSONObject();
        jsb.put("liveSenderID", liveSenderID);

        return jsb;
    }

    public String getLiveSenderID() {
        return liveSenderID;
    }

}
