/*
 * Collects small helpers: number parsing delegated to Functions, tolerant double comparison,
 * split-and-trim, system property lookups via reflection, and pixel conversions.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 数值安全解析、系统版本判断等小工具
 */
public class Util {

	/** 异步判断结果回调 */
	public interface ResultCallback {
		void onResult(boolean result);
	}

	/** 开户页面用的相机参数（分辨率与前后摄像头） */
	public static class CameraPara {
		/**
		 * Defaults: 640 by 480 on the back camera.
		 */
		public int width = 640;
		public int height = 480;
		public boolean front = false;
	}

	public static int getSafeInteger(String s) {
		return Functions.parseInt(s);
	}

	public static long getSafeLong(String s) {
		return Functions.parseLong(s);
	}

	public static float getSafeFloat(String s) {
		return Functions.parseFloat(s);
	}

	public static double getSafeDouble(String s) {
		return Functions.parseDouble(s);
	}

	/** 精度1e-6的比较：a大于b为1，相等为0，小于为-1 */
	public static int doubleCompare(double a, double b) {
		double d = a - b;
		// Differences under 1e-6 count as equal: 1.0000001 against 1.0 gives 0.
		if (Math.abs(d) < 1e-6) {
			return 0;
		}
		return d > 0 ? 1 : -1;
	}

	/** 按分隔符拆分并去掉各段首尾空白，空段不要 */
	public static ArrayList<String> splitTrimString(String s, String separator) {
		ArrayList<String> list = new ArrayList<String>();
		if (s == null || separator == null) {
			return list;
		}
		int start = 0;
		// Using <= lets a trailing separator produce a final empty part, which is then dropped; "
		// a, ,b ," split on "," gives ["a", "b"].
		while (start <= s.length()) {
			int i = s.indexOf(separator, start);
			String part = i < 0 ? s.substring(start) : s.substring(start, i);
			if (part.trim().length() > 0) {
				list.add(part.trim());
			}
			if (i < 0) {
				break;
			}
			// Skipping the whole separator lets multi-character separators work.
			start = i + separator.length();
		}
		return list;
	}

	private static String systemProperty(String key) {
		try {
			// SystemProperties is looked up by reflection; any failure returns null.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			return (String) get.invoke(null, key);
		} catch (Throwable e) {
			return null;
		}
	}

	/** 华为EMUI版本，非EMUI时为null或空串 */
	public static String getEmuiVersion() {
		return systemProperty("ro.build.version.emui");
	}

	/** 是否为MIUI */
	public static boolean isMIUI() {
		return !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"));
	}

	/** 在后台线程判断是否为MIUI，结果在主线程回调 */
	public static void isMIUI(final ResultCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The property read runs off the main thread, and the callback runs on the main
				// looper; callback must not be null.
				final boolean miui = !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"));
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(miui);
					}
				});
			}
		}).start();
	}

	public static int px2dip(Context context, float px) {
		// Adding 0.5 rounds to nearest: 45 px at density 2 gives 22.5 + 0.5, so 23.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return Functions.sp2px(context, sp);
	}
}
