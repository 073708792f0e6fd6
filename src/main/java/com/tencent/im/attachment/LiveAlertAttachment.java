/*
 * Wraps one text value, packed to and parsed from the JSON key "text"; a missing key parses as
 * null.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

public class LiveAlertAttachment extends CustomAttachment {

	
	public LiveAlertAttachment(){
		
	}

	public LiveAlertAttachment(String text) {
		this.text = text;
	}

	
	String text;
	

	@Override
	protected void parseData(JSONObject data) {
		text = data.getString("text");
	}

	@Override
	protected JSONObject packData() {
		JSONObject data = new JSONObject();
		data.put("text", text);
		return data;
	}
	

}
