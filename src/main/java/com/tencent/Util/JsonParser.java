/*
 * Joins the first candidate word of each segment of a dictation result; a parse error is printed
 * and the text gathered so far is returned, e.g. an empty string for malformed input.
 */
package com.tencent.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音听写结果解析
 */
public class JsonParser {

    /**
     * 听写结果 {"ws":[{"cw":[{"w":"词"}]}]} 中各段第一个候选词连成的文本
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONObject joResult = new JSONObject(new JSONTokener(json));
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // An empty cw list throws here and ends parsing, keeping only the words already
                // appended.
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
