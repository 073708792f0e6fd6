/*
 * Holds an account and nick plus three ints, star, grade and liveNumber, and maps them to and from
 * JSON keys of the same names.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

public class LiveRobotAttachment extends CustomAttachment {

	public LiveRobotAttachment(String account, String nick, int star, int grade, int liveNumber){
		this.account = account;
		this.nick = nick;
		this.star = star;
		this.grade = grade;
		this.liveNumber = liveNumber;
	}
	
	public LiveRobotAttachment(){
		
	}
	
	String account;

	String nick;

	int star;

	int grade;

	int liveNumber;

	@Override
	protected void parseData(JSONObject data) {

		account = data.getString("account");
		
		nick = data.getString("nick");
		// getInteger returns null for a missing key, so an absent "star", "grade" or "liveNumber"
		// throws NullPointerException on unboxing; all three keys are required.
		star = data.getInteger("star");
		grade = data.getInteger("grade");
		liveNumber = data.getInteger("liveNumber");
	}

	@Override
	protected JSONObject packData() {

		JSONObject data = new JSONObject();
		data.put("account", account);
		data.put("nick", nick);
		data.put("star", star);
		data.put("grade", grade);
		data.put("liveNumber", liveNumber);
		
		return data;
	}
}
