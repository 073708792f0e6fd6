/*
 * Carries a group id and a page id, storing pageid under the JSON key "userid" in both parse and
 * pack.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 群聊中的页面的自定义消息
 *
 */

public class GroupPageAttachment extends CustomAttachment {

    public String teamid;//群id
    public String pageid;//用户id

    @Override
    protected void parseData(JSONObject data) {

        pageid = data.getString("userid");
        teamid = data.getString("teamid");

    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("userid", pageid);
        object.put("teamid", teamid);
        return object;
    }
}
