/*
 * Wraps android.util.Log behind one level threshold; LEVEL starts at VERBOSE and has no setter
 * here, so every call is written.
 */
package com.pingan.core.happy.log;

import android.util.Log;

/**
 * 日志打印工具：级别不低于 LEVEL 的日志才会输出，null 内容打印为 "null"
 */
public class PALog {

	/**
	 * Compared with Log's constants, which rise from VERBOSE to ERROR, so a higher value silences
	 * the lower levels.
	 */
	private static int LEVEL = Log.VERBOSE;

	private static String text(String msg) {
		return msg == null ? "null" : msg;
	}

	public static void v(String tag, String msg) {
		if (LEVEL <= Log.VERBOSE) {
			Log.v(tag, text(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (LEVEL <= Log.DEBUG) {
			Log.d(tag, text(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (LEVEL <= Log.INFO) {
			Log.i(tag, text(msg));
		}
	}

	/** 附带分类标签的日志，标签写在内容前 */
	public static void i(String tag, String msg, String[] labels) {
		// Labels {"net","db"} with "ok" print "[net, db] ok"; the level check happens in the inner
		// call.
		i(tag, (labels == null ? "" : java.util.Arrays.toString(labels) + " ") + text(msg));
	}

	public static void w(String tag, String msg) {
		if (LEVEL <= Log.WARN) {
			Log.w(tag, text(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (LEVEL <= Log.ERROR) {
			Log.e(tag, text(msg));
		}
	}
}
