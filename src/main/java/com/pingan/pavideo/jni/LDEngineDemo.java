package com.pingan.pavideo.jni;

import com.pingan.pavideo.crash.utils.LogM;

/**
 * Plain stand-in for the native audio/video call engine's bridge, which is not rebuilt: the Java
 * side reports its status codes here (logged) and the camera check sets
 * whether video works.
 */
public class LDEngineDemo {

	private static final String TAG = "LDEngineDemo";

	/** 摄像头检测结果 */
	public static boolean videoHealthyFlag = true;

	/** 麦克风检测结果 */
	public static boolean voiceHealthyFlag = true;

	/** 上报通话状态码及其附带数据 */
	public static void outputAVCallStatus(int status, Object data) {
		LogM.i(TAG, "outputAVCallStatus status=" + status + " data=" + data);
	}
}
