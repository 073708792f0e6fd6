/*
 * Static wrappers over android.util.Log at five levels, all using one tag and all silenced when
 * the public debug flag is false; null or empty messages log as an empty string.
 */
package com.torvora.app;

import android.text.TextUtils;
import android.util.Log;

/**
 * 调试打印工具类
 * 
 */
public class LogUtil {
	private static final String TAG = "CRH_HT_APP";
	public static  boolean debug = true ;
	
	public static void v(String message){
		if (debug) {
			Log.v(TAG, TextUtils.isEmpty(message) ? "" : message);
		}
		
	}
	
	public static void w(String message){
		if (debug) {
			Log.w(TAG, TextUtils.isEmpty(message) ? "" : message);
		}
		
	}
	
	public static void d(String message){
		if (debug) {
			Log.d(TAG, TextUtils.isEmpty(message) ? "" : message);
		}
	}
	
	public static void e(String message){
		if (debug) {
			Log.e(TAG, TextUtils.isEmpty(message) ? "" : message);
		}
	}
	
	public static void i(String message){
		if (debug) {
			Log.i(TAG, TextUtils.isEmpty(message) ? "" : message);
		}
	}

}
