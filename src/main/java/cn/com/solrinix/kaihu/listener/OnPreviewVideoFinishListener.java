/*
 * Single-method callback carrying the previewed file path and whether it was accepted.
 */
package cn.com.solrinix.kaihu.listener;

/**
 * 预览结束：isConfirm 为是否确认使用该视频
 */
public interface OnPreviewVideoFinishListener {
	void onPreviewVideoFinish(String path, boolean isConfirm);
}
