package com.android.dazhihui;

/**
 * 特色信号的显示开关，见AppSettings
 */
public class SignalPermissionManager {

	public static AppSettings getInstance() {
		return AppSettings.getInstance();
	}
}
