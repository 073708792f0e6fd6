/*
 * Helpers over Gson and org.json. They parse a string into a JSONObject, turn a JSONObject into an
 * instance of a given class, and serialize any object to a JSON string.
 */
package com.solrador.ztb.video.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject parseJson(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        return jsonObject;

    }

    /**
     * c needs an accessible no-argument constructor, because newInstance runs first. Any failure
     * there or in Gson parsing is rethrown as a RuntimeException that carries c's simple name.
     */
    public static <T> T fromJson2(JSONObject jsonObject, Class<?> c) {
        Object obj;
        try {
            // 初始化
            obj = c.newInstance();
            Gson gson = new GsonBuilder().create();
            T t = gson.fromJson(jsonObject.toString(),(Type) c);
            return t;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(c.getSimpleName() + ".newInstance Exception");
        }

    }

    public static String toJson2(Object object) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(object);
        return jsonString;
    }

}
