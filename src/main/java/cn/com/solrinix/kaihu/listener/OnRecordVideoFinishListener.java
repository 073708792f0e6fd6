/*
 * Single-method callback reporting a finished recording's file, a flag and its duration.
 */
package cn.com.solrinix.kaihu.listener;

/**
 * 录制结束：path 为视频文件，recordTime 为录制时长（毫秒）
 */
public interface OnRecordVideoFinishListener {
	void onRecordVideoFinish(String path, boolean isRecord, long recordTime);
}
