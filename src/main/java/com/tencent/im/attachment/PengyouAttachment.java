/*
 * Holds one userid string, packed to and parsed from the JSON key "userid"; a missing key parses
 * as null.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

public class PengyouAttachment extends CustomAttachment {
	private String userid;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	@Override
	protected void parseData(JSONObject data) {
		userid = data.getString("userid");
	}

	@Override
	protected JSONObject packData() {
		JSONObject data = new JSONObject();
		data.put("userid", userid);
		return data;
	}

	public String getUserid() {
		return userid;
	}
}
