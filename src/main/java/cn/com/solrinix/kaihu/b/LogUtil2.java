/*
 * Thin static wrappers over android.util.Log at four levels; each passes the message through
 * String.valueOf, so a null message is logged as the text "null".
 */
package cn.com.solrinix.kaihu.b;

import android.util.Log;

/**
 * 开户模块日志
 */
public class LogUtil2 {

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/** 调试日志 */
	public static void a(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/** 详细日志 */
	public static void b(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
