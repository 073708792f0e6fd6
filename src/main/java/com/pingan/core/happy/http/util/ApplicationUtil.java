/*
 * Builds request header text from the app's package data, read through the context held by
 * PAHappy.
 */
package com.pingan.core.happy.http.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.pingan.core.happy.PAHappy;

public class ApplicationUtil {

	/** 请求头 User-Agent：包名/版本 (Android 系统版本; 机型) */
	public static String getAppInfo() {
		// Falls back to "unknown" when there is no context and to the bare package name when the
		// version lookup throws, e.g. "com.demo/1.2 (Android 13; <model>)".
		String app = "unknown";
		Context context = PAHappy.getInstance().getApplicationContext();
		if (context != null) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				app = context.getPackageName() + "/" + info.versionName;
			} catch (Exception e) {
				app = context.getPackageName();
			}
		}
		return app + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}
}
