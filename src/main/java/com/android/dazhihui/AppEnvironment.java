package com.android.dazhihui;

/**
 * 版本与平台信息，见AppSettings2
 */
public class AppEnvironment {

	public static AppSettings2 getInstance() {
		return AppSettings2.getInstance();
	}
}
