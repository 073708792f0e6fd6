/*
 * Wraps Android logging behind a threshold: d and e print only when their fixed level exceeds
 * LOGLEVEL (with LOGLEVEL 2, only e prints), and a null message is logged as "null".
 */
package com.pingan.paphone.utils;

import android.util.Log;

/**
 * 日志打印工具
 *
 */
public class LogM {

	/**
	 * 只打印级别高于此值的日志，0 是打印所有日志
	 */
	private static int LOGLEVEL = 0;
	private static final int DEBUG = 2;
	private static final int ERROR = 5;
	static String tag = "LogM";


	public static void d(String logTag, String log){
		if(DEBUG > LOGLEVEL){
			if(log == null){
				log = "null";
			}
			Log.d(logTag, log);
		}
	}

	public static void e(String log){
		if(ERROR > LOGLEVEL){
			if(log == null){
				log = "null";
			}
			Log.e(tag, log);
		}
	}
}
