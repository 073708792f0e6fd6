// Stand-in for the iFlytek speech SDK's result parser (com.iflytek), which no registry serves: joins
// the best candidate word of each segment of a dictation result,
// {"ws":[{"cw":[{"w":"..."}, ...]}, ...]}, into plain text.
package com.iflytek.speech.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				if (candidates.length() > 0) {
					text.append(candidates.getJSONObject(0).getString("w"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
