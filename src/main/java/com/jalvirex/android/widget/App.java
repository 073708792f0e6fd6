/*
 * Process-wide holder of a context that reports the screen size in pixels, reading the current
 * display metrics on every call.
 */
package com.jalvirex.android.widget;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）
 */
public class App {

	private static App sApp;

	private final Context context;

	private App(Context context) {
		// Keeping the application context means the static instance doesn't hold an activity
		// alive; the first caller's context is the one used.
		this.context = context.getApplicationContext();
	}

	public static synchronized App getApp(Context context) {
		if (sApp == null) {
			sApp = new App(context);
		}
		return sApp;
	}

	public int getScreenWidth() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	public int getScreenHeight() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}
}
