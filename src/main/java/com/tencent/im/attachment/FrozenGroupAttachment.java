/*
 * Holds the id of a frozen group, read from and written to the "teamid" key, so packData gives
 * back what parseData read.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 群被冻结的通知：被冻结的群
 */
public class FrozenGroupAttachment extends CustomAttachment {
    private String teamid;

    @Override
    protected void parseData(JSONObject data) {
        // fastjson's getString yields null when the key is absent, so getTeamid() may return null.
        teamid = data.getString("teamid");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("teamid", teamid);
        return data;
    }

    public String getTeamid() {
        return teamid;
    }
}
