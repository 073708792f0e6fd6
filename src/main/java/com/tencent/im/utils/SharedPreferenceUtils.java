/*
 * Stores small values in one private SharedPreferences file and reads them back, choosing the
 * typed put or get by the runtime class of the value or of the default. put and
 * getSharedPreference must agree on the type for a key: a value written with putInt, for example,
 * has to be read back with an Integer default.
 */
package com.tencent.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept between runs, each read back with a default of the same type.
 */
public class SharedPreferenceUtils {
    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, null included, is stored as its String.valueOf text, so a null value
            // becomes the string "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply returns at once and writes to disk in the background, while a read made right
        // after already sees the new value from memory.
        editor.apply();
    }

    /** The stored value, of the type of the default, or the default when there is none. */
    public static Object getSharedPreference(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default, or one of any other class, reads the key as a string. A null default
        // returns null when the key is missing.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }
}
