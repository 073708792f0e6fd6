/*
 * Holds reciver and reason strings, mapped to the JSON keys "reciver" and "reason".
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

public class LiveClosedByAdminAttachment extends CustomAttachment {

	public LiveClosedByAdminAttachment(){
	}
	
	public LiveClosedByAdminAttachment(String reciver, String reason) {
		this.reciver = reciver;
		this.reason = reason;
	}

	private String reciver;

	private String reason;


	@Override
	protected void parseData(JSONObject data) {
		reciver = data.getString("reciver");
		reason = data.getString("reason");
	}

	@Override
	protected JSONObject packData() {
		JSONObject data = new JSONObject();
		data.put("reciver", reciver);
		data.put("reason", reason);
		return data;
	}

	/**
	 * Returns the reason field, which is either the second constructor argument or the parsed
	 * "reason" value.
	 */
	public String getLiveSenderID() {
		return reason;
	}

}
