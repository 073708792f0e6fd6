package com.android.dazhihui;

/**
 * 皮肤设置，见AppSettings2
 */
public class ThemeSettings {

	public static AppSettings2 getScreenInfo() {
		return AppSettings2.getInstance();
	}
}
