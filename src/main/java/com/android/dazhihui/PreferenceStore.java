package com.android.dazhihui;

/**
 * 分文件的偏好存取，见AppPreferences
 */
public class PreferenceStore {

	public static AppPreferences getInstance() {
		return AppPreferences.getInstance();
	}
}
