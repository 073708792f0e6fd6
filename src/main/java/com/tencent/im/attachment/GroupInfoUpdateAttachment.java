/*
 * Carries one group id, read from and written to the JSON key "teamid"; a missing key leaves it
 * null.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 群信息更新自定义消息,退出群组
 *
 */

public class GroupInfoUpdateAttachment extends CustomAttachment {


    private String teamid;

    public String getTeamId() {
        return teamid;
    }

    public void setTeamId(String teamid) {
        this.teamid = teamid;
    }

    @Override
    protected void parseData(JSONObject data) {
        teamid = data.getString("teamid");

    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("teamid", teamid);
        return object;
    }
}
