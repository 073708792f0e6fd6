/*
 * Stores and reads strings in the private "dzh_common" preferences through one shared instance.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的字符串存取（SharedPreferences "dzh_common"）
 */
public class SharedPreferencesUtil {

	private static SharedPreferencesUtil instance;

	private final SharedPreferences prefs;

	private SharedPreferencesUtil(Context context) {
		// The application context is kept, so the singleton holds no reference to an activity.
		prefs = context.getApplicationContext().getSharedPreferences("dzh_common", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two first callers cannot create two instances; later context arguments
	 * are ignored.
	 */
	public static synchronized SharedPreferencesUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferencesUtil(context);
		}
		return instance;
	}

	public void saveString(String key, String value) {
		// apply() writes to disk in the background and returns at once.
		prefs.edit().putString(key, value).apply();
	}

	/** 没有时为空串 */
	public String getString(String key) {
		return prefs.getString(key, "");
	}
}
