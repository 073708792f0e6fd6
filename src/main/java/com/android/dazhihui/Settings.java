package com.android.dazhihui;

/**
 * 界面设置，见AppSettings2
 */
public class Settings {

	public static AppSettings2 getInstance() {
		return AppSettings2.getInstance();
	}
}
