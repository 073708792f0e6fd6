/*
 * Stores string, int and long values in one private SharedPreferences file named ilvb_data,
 * through a single lazily created instance tied to the application context. Writes use apply, so
 * they return before reaching disk, while reads in the same process see them at once.
 */
package com.tencent.avsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.dazhihui.DzhApplication;

/**
 * 直播与慧信帐号信息的本地存储
 */
public class IlvbDataBase {

    private static final String NAME = "ilvb_data";

    private static IlvbDataBase instance;

    private final SharedPreferences preferences;

    private IlvbDataBase(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized IlvbDataBase getInstance() {
        if (instance == null) {
            instance = new IlvbDataBase(DzhApplication.getAppInstance());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
