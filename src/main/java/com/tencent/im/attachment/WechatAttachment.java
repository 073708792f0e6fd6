/*
 * Carries an account follow event made of an account id and a type flag. They are read from and
 * written to the "userid" and "type" keys.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * IM系统关注公众号消息，
 * 公众号ID:userid
 * type :0用户关注 1 用户取消关注
 *
 */
public class WechatAttachment extends CustomAttachment {

    /**公众号ID*/
    private String userid;
    /**0用户关注 1 用户取消关注*/
    private int type;


    public void setUserid(String userid) {
        this.userid = userid;
    }


    @Override
    protected void parseData(JSONObject data) {
        userid = data.getString("userid");
        // getIntValue gives 0 when type is missing, so a payload without the flag reads as a
        // follow.
        type = data.getIntValue("type");
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsb = new JSONObject();
        jsb.put("userid",userid);
        jsb.put("type",type);
        return jsb;
    }

    public String getUserid() {
        return userid;
    }

    public int getType() {
        return type;
    }

}
