package com.android.dazhihui;

/**
 * 程序设置，见AppSettings2
 */
public class GlobalSettings {

	public static AppSettings2 getInstance() {
		return AppSettings2.getInstance();
	}
}
