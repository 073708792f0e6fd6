/*
 * Shares one Gson instance for converting between JSON text and objects.
 */
package com.obrito.lib.core.uti;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON 与对象互转（Gson）
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /** 解析失败时返回 null */
    public static <T> T jsonToObject(String json, Class<T> clazz) {
        // Only malformed or mismatched JSON is caught; other Gson runtime errors still propagate.
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String objectToJson(Object object) {
        return GSON.toJson(object);
    }
}
