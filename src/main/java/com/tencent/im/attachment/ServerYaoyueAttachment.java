/*
 * Reads an invitation message whose "invite" array lists groups. parseData keeps the whole payload
 * as a JSON string in desc and turns each array entry into an Invite. packData returns an empty
 * object, so neither the invites nor desc go back into a payload.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.im.bean.Invite;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页邀请消息
 */
public class ServerYaoyueAttachment extends CustomAttachment {

    /**
     * 网页邀请用到的
     */
    private String desc;
    public List<Invite> invitesData;

    @Override
    protected void parseData(JSONObject data) {
        JSONArray array = data.getJSONArray("invite");
        desc = data.toJSONString();
        // invitesData is replaced only when the array is present and non-empty; otherwise it keeps
        // what it held before.
        if (array != null && array.size() >0) {
            invitesData = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                Invite invite = new Invite();
                JSONObject jsb = array.getJSONObject(i);
                invite.groupId = jsb.getString("groupId");
                invite.icon = jsb.getString("icon");
                invite.name = jsb.getString("name");
                invite.lastMessage = jsb.getString("lastMessage");
                invite.propId = jsb.getString("propId");
                // time is the moment of parsing in seconds since the epoch, not a value from the
                // payload.
                invite.time = System.currentTimeMillis()/1000;
                // If messages cannot be read as an integer the exception is swallowed, and that
                // Invite is still added.
                try {
                    invite.messages = jsb.getInteger("messages");
                }catch (Exception e){}
                invitesData.add(invite);
            }
        }
    }

    @Override
    protected JSONObject packData() {
       return new JSONObject();
    }

    public String getDesc() {
        return desc;
    }
}
