/*
 * Holds type, title, image and url in package-private fields and maps them one to one to JSON keys
 * of the same names.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

public class LiveBusinessAttachment extends CustomAttachment {

	public LiveBusinessAttachment() {

	}

	public LiveBusinessAttachment(int type, String title, String image, String url) {
		this.type = type;
		this.title = title;
		this.image = image;
		this.url = url;
	}


	int type;

	String title;

	String image;

	String url;

	@Override
	protected void parseData(JSONObject data) {
		// A missing "type" parses as 0 via getIntValue; absent strings parse as null.
		type = data.getIntValue("type");
		title = data.getString("title");
		image = data.getString("image");
		url = data.getString("url");
	}

	@Override
	protected JSONObject packData() {
		JSONObject data = new JSONObject();
		data.put("type", type);
		data.put("title", title);
		data.put("image", image);
		data.put("url", url);
		return data;
	}

}
