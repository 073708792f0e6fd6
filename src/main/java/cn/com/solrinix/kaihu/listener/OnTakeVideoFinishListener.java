/*
 * Single-method callback ending the video flow with a file name and success flag.
 */
package cn.com.solrinix.kaihu.listener;

/**
 * 录像流程结束：strFileName 为确认的视频文件
 */
public interface OnTakeVideoFinishListener {
	void onTakeVideoFinish(String strFileName, boolean isSuccess);
}
