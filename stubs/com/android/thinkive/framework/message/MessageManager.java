// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: builds the framework's answers and hands messages on to the
// module that they name.
package com.android.thinkive.framework.message;

import android.content.Context;

import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.module.ModuleManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager {

	private static final MessageManager INSTANCE = new MessageManager();

	public static MessageManager getInstance(Context context) {
		return INSTANCE;
	}

	/** The answer {"error_no":..,"error_info":..,"results":[..]} as JSON text. */
	public String buildMessageReturn(int errorNo, String errorInfo, JSONArray results) {
		JSONObject answer = new JSONObject();
		try {
			answer.put("error_no", errorNo);
			answer.put("error_info", errorInfo == null ? "" : errorInfo);
			answer.put("results", results == null ? new JSONArray() : results);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return answer.toString();
	}

	/** Hands the message on to the registered module that it names; nothing happens if there is none. */
	public void sendMessage(AppMessage appMessage) {
		IWebModule module = ModuleManager.getInstance().getModule(appMessage.getModuleName());
		if (module != null) {
			module.sendMessageByWebModule(appMessage);
		}
	}
}
