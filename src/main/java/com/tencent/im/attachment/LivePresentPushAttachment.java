/*
 * Holds to and from account strings, the sender's name and icon, a present id and name, and count,
 * linkcount and level ints. Each is copied to and from the JSON key of the same name.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

public class LivePresentPushAttachment extends CustomAttachment {

	public String toaccount;

	public String fromaccount;

	public String fromname;

	public String fromicon;

	public String presentid;

	public String presentName;

	public int count;

	public int level;

	public int linkcount;

	@Override
	protected void parseData(JSONObject data) {

		toaccount = data.getString("toaccount");
		fromaccount = data.getString("fromaccount");
		fromname = data.getString("fromname");
		fromicon = data.getString("fromicon");
		presentid = data.getString("presentid");
		presentName = data.getString("presentName");
		// count, linkcount and level become 0 when their keys are absent, since getIntValue
		// defaults to 0; absent strings become null.
		count = data.getIntValue("count");
		linkcount = data.getIntValue("linkcount");
		level = data.getIntValue("level");
	}

	@Override
	protected JSONObject packData() {

		JSONObject data = new JSONObject();
		data.put("toaccount", toaccount);
		data.put("fromaccount", fromaccount);
		data.put("fromname", fromname);
		data.put("fromicon", fromicon);
		data.put("presentid", presentid);
		data.put("presentName", presentName);
		data.put("count", count);
		data.put("linkcount", linkcount);
		data.put("level", level);
		return data;
	}

}
