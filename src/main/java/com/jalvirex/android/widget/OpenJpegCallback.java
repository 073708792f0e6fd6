/*
 * Receives the captured JPEG bytes together with the Camera that produced them.
 */
package com.jalvirex.android.widget;

import android.hardware.Camera;

/**
 * 拍照得到的 JPEG 数据（相机此时已释放）
 */
public interface OpenJpegCallback {
	void onMyJpegCallback(byte[] jpegPicture, Camera camera);
}
