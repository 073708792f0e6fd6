package com.android.dazhihui;

/**
 * 版本信息，见AppSettings2
 */
public class AppConfig {

	public static AppSettings2 getInstance() {
		return AppSettings2.getInstance();
	}
}
