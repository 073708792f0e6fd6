/*
 * Holds shared constants: two internal error codes, an account type and app id kept as mutable
 * zero statics, a log tag and stream format codes.
 */
package com.tencent.avsdk;

public class DemoConstants{
	
	/**
	 * Demo内部错误码定义
	 */
	public static final int DEMO_ERROR_BASE             = -99999999;
    public static final int DEMO_ERROR_NULL_POINTER     = -99999998;
	/**
	 * App账号类型
	 */
	public static int ACCOUNTTYPE = 0;

	/**
	 * SDKAPPID 是应用的标识
	 */
	public static int APPID = 0;

	public static final String TAG = "ilvb";

	public final static int FLV = 1;
	public final static int HLS = 2;
	public final static int RTMP = 5;

}
