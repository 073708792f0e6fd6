package com.pingan.pavideo.main;

import android.os.Environment;

import java.io.File;

/**
 * Plain stand-in for the video SDK's state, whose engine is not rebuilt: no authentication ever
 * succeeds here, so getAuthFlag() stays false; no call is in progress (state 0); the camera in use
 * is the front one (index 1).
 */
public class PAVideoSdkApiManager {

	private static boolean authFlag;
	private static int callState;
	private static int cameraIndex = 1;

	/** SDK 日志和录像的根目录 */
	public static String getLogRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "PAVideo";
	}

	public static boolean getAuthFlag() {
		return authFlag;
	}

	/** 通话状态：2 为通话中 */
	public static int getCallState() {
		return callState;
	}

	public static int getCameraIndex() {
		return cameraIndex;
	}
}
