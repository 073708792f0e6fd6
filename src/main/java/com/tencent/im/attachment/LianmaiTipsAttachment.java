/*
 * Maps action, group_id, room_id and userid to and from JSON keys of the same names; getTip
 * returns a fixed label.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

public class LianmaiTipsAttachment extends CustomAttachment {

	public int action;

	public String group_id;

	public String room_id;

	public String userid;

	@Override
	protected void parseData(JSONObject data) {

		// getInteger returns null for a missing "action", and unboxing it throws
		// NullPointerException, so that key is required; the string fields just become null.
		action = data.getInteger("action");
		group_id = data.getString("group_id");
		room_id = data.getString("room_id");
		userid = data.getString("userid");

	}

	@Override
	protected JSONObject packData() {
		JSONObject data = new JSONObject();

		data.put("action", action);
		data.put("group_id", group_id);
		data.put("room_id", room_id);
		data.put("userid", userid);

		return data;
	}

	public String getTip() {

		return "连麦消息";
	}

}
