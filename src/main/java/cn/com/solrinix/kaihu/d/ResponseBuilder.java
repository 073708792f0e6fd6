/*
 * Packs code, size and base64 data into a JSON object and returns a javascript: URL that calls the
 * named page function with it; a null value leaves its key out.
 */
package cn.com.solrinix.kaihu.d;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照、录像结果回传 H5 的脚本：javascript:callback({"code":..,"size":..,"data":..})
 */
public class ResponseBuilder {

	public static String build(String callback, String code, String size, String base64) {
		JSONObject result = new JSONObject();
		try {
			result.put("code", code);
			result.put("size", size);
			result.put("data", base64);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return "javascript:" + callback + "(" + result.toString() + ")";
	}
}
