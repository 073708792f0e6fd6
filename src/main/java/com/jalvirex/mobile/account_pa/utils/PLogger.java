/*
 * Thin wrappers over android.util.Log that replace a null message with the text "null", because
 * Log throws NullPointerException for a null message. Each overload maps one to one onto a Log
 * level.
 */
package com.jalvirex.mobile.account_pa.utils;

import android.util.Log;

/**
 * 开户模块日志：null 内容打印为 "null"
 */
public class PLogger {

	private static String text(String msg) {
		return msg == null ? "null" : msg;
	}

	public static void d(String tag, String msg) {
		Log.d(tag, text(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, text(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, text(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, text(msg), tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, text(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, text(msg), tr);
	}

	/** 异常的完整堆栈文本 */
	public static String getStackTraceString(Throwable tr) {
		// A null throwable gives an empty string.
		return Log.getStackTraceString(tr);
	}
}
