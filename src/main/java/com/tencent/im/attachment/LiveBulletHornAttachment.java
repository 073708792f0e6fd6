/*
 * Carries a horn message's type, text, level, host, host name, room, sender, sender name and ext,
 * and copies each to and from the JSON key of the same name.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

public class LiveBulletHornAttachment extends CustomAttachment {

	public int type;

	public String text;

	public int level;

	public String host;

	public String hostName;

	public String roomid;

	public String sender;

	public String senderName;

	public String ext;

	@Override
	protected void parseData(JSONObject data) {

		// getIntValue gives 0 for a missing "type" or "level", and the strings become null, so
		// even an empty object parses without throwing.
		type = data.getIntValue("type");
		text = data.getString("text");
		level = data.getIntValue("level");
		host = data.getString("host");
		hostName = data.getString("hostName");
		roomid = data.getString("roomid");
		sender = data.getString("sender");
		senderName = data.getString("senderName");
		ext = data.getString("ext");
	}

	@Override
	protected JSONObject packData() {

		JSONObject data = new JSONObject();
		data.put("type", type);
		data.put("text", text);
		data.put("level", level);
		data.put("host", host);
		data.put("hostName", hostName);
		data.put("roomid", roomid);
		data.put("sender", sender);
		data.put("senderName", senderName);
		data.put("ext", ext);

		return data;
	}
}
