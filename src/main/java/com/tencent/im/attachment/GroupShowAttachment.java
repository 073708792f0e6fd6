/*
 * Holds a team id and an int value and converts them to and from a JSON object under the keys
 * "teamid" and "value"; value starts at 1.
 */
package com.tencent.im.attachment;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class GroupShowAttachment extends CustomAttachment{
	private String teamid;
    private int value = 1; 

    public GroupShowAttachment() {

    }

    public GroupShowAttachment(String teamid, int value) {
        this.teamid = teamid;
        this.value = value;
    }

    public String getTeamid() {
		return teamid;
	}

	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
    protected void parseData(JSONObject data) {
        // A missing "value" makes getInteger return null, and unboxing it throws; the catch keeps
        // teamid as already parsed and value as it was, e.g. 1 on a fresh object.
        try {
            teamid = data.getString("teamid");
            value = data.getInteger("value");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // A null or empty teamid is overwritten with "" in the field itself, so getTeamid returns
        // "" after packing.
        if(TextUtils.isEmpty(teamid)){
            teamid = "";
        }
        data.put("teamid", teamid);
        data.put("value", value);
        return data;
    }
}
