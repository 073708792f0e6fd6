package com.android.dazhihui;

/**
 * 程序设置，见AppSettings2
 */
public class GlobalConfig {

	public static AppSettings2 getScreenInfo() {
		return AppSettings2.getInstance();
	}
}
