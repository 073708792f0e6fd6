/*
 * Builds a JSONObject holding a login result code and description.
 */
package com.android.dazhihui.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼装结果串
 */
public class StringFormat {

	/**
	 * 一键登录的结果，与移动认证SDK回调的JSON同形：resultCode + resultDesc
	 */
	public static JSONObject getLoginResult(String resultCode, String resultDesc) {
		JSONObject result = new JSONObject();
		try {
			// JSONException is only logged, so the object is returned even if a put fails.
			result.put("resultCode", resultCode);
			result.put("resultDesc", resultDesc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
