// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: a message for a module: its name, the message number and its content.
package com.android.thinkive.framework.message;

import org.json.JSONObject;

public class AppMessage {

	private final String mModuleName;
	private final int mMsgId;
	private final JSONObject mContent;

	public AppMessage(String moduleName, int msgId, JSONObject content) {
		mModuleName = moduleName;
		mMsgId = msgId;
		mContent = content;
	}

	public String getModuleName() {
		return mModuleName;
	}

	public int getMsgId() {
		return mMsgId;
	}

	public JSONObject getContent() {
		return mContent;
	}
}
