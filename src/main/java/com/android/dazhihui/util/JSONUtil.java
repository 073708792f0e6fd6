/*
 * Typed lookups on a JSONObject that fall back to a default, plus two mutually recursive methods
 * that copy nested Map and List structures into JSONObject and JSONArray. pinDeepJson walks a map
 * and pinListDeepJson walks a list, each handing any nested Map or List to the matching method.
 * Each child container is attached to its parent before it is filled, so the tree is built from
 * the top down.
 */
package com.android.dazhihui.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    public static String getValue(JSONObject json, String key, String defaultValue) {
        try {
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // returns defaultValue.
            if (!json.isNull(key)) {
                String result = json.getString(key);
                return result;
            }
            return defaultValue;
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static int getValue(JSONObject json, String key, int defaultValue) {
        try {
            if (!json.isNull(key)) {
                return json.getInt(key);
            }
            return defaultValue;
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static long getValue(JSONObject json, String key, long defaultValue) {
        try {
            if (!json.isNull(key)) {
                return json.getLong(key);
            }
            return defaultValue;
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static boolean getValue(JSONObject json, String key, boolean defaultValue) {
        try {
            if (!json.isNull(key)) {
                return json.getBoolean(key);
            }
            return defaultValue;
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static byte getValue(JSONObject json, String key, byte defaultValue) {
        try {
            if (!json.isNull(key)) {
                // The int is narrowed to its low 8 bits, so 200 becomes -56 and 256 becomes 0.
                return (byte) json.getInt(key);
            }
            return defaultValue;
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * 递归方式将map深度转化为json obj
     */
    @SuppressWarnings("unchecked")
    public static void pinDeepJson(Map<String, Object> fatherMap, JSONObject jo) {
        // Entries are copied in the map's own iteration order.
        Iterator<Entry<String, Object>> iterator = fatherMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, Object> entry = iterator.next();
            // 如果是HashMap
            if (entry.getValue() instanceof Map) {
                Map<String, Object> sonMap = (Map<String, Object>) entry.getValue();
                try {
                    JSONObject sonjo = new JSONObject();
                    // sonjo is attached first and filled afterwards; because jo holds the same
                    // object, the later fill shows up in jo.
                    jo.put(entry.getKey(), sonjo);
                    pinDeepJson(sonMap, sonjo);
                } catch (JSONException e) {
                    // If put throws, the recursive fill of this entry is skipped too, and the loop
                    // moves on to the next entry.
                    e.printStackTrace();
                }
            } else if (entry.getValue() instanceof List) {
                // 如果是array{}
                List<?> sonList = (List<?>) entry.getValue();
                JSONArray jsonArray = new JSONArray();
                try {
                    jo.put(entry.getKey(), jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pinListDeepJson(sonList, jsonArray);
            } else {
                try {
                    // Scalars and any other non-Map, non-List values are stored as-is, keeping
                    // their type, unlike list elements below.
                    jo.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 转化list为jsonarray
     */
    @SuppressWarnings("unchecked")
    public static void pinListDeepJson(List<?> list, JSONArray array) {
        // A null list or a null target array makes the call a no-op.
        if (list == null || array == null) {
            return;
        }
        for (Object object : list) {
            if (object instanceof Map) {
                Map<String, Object> map = (Map<String, Object>) object;
                JSONObject jsonObject = new JSONObject();
                array.put(jsonObject);
                pinDeepJson(map, jsonObject);
            } else if (object instanceof List) {
                List<?> li = (List<?>) object;
                JSONArray jArry = new JSONArray();
                array.put(jArry);
                pinListDeepJson(li, jArry);
            } else {
                // List scalars are always stored as strings: 5 becomes "5" and a null element
                // becomes "null".
                array.put(String.valueOf(object));
            }
        }
    }
}
