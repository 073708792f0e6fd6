/*
 * Single-method callback delivering the captured bitmap together with a success flag.
 */
package cn.com.solrinix.kaihu.listener;

import android.graphics.Bitmap;

/**
 * 拍照结束：bitmap 为选中的照片（取消时为 null）
 */
public interface OnTakePictureFinishListener {
	void onTakePictureFinish(Bitmap bitmap, boolean isSuccess);
}
