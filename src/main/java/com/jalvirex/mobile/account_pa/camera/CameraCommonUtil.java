/*
 * Opens a camera by facing and chooses a preview size close to a view's aspect ratio. Sizes are
 * treated as landscape whatever the view's orientation.
 */
package com.jalvirex.mobile.account_pa.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * 相机工具：打开前置或后置摄像头，选择与预览区域比例相近的尺寸
 */
public class CameraCommonUtil {

	/** 拍照图片的保存目录（应用缓存目录下） */
	public static final String PATH = "pakh/image";
	/** 最近一次上传图片的 Base64 内容 */
	public static String base64Str = "";

	/**
	 * @param cameraType 1 前置摄像头，2 后置摄像头
	 * @return 打开的摄像头；没有对应朝向时打开默认摄像头
	 */
	public static Camera buildCamera(int cameraType) {
		// Any type other than 2 asks for the front camera. The first camera with that facing is
		// opened; if none matches, the no-argument Camera.open() is used.
		int facing = cameraType == 2 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return Camera.open(i);
			}
		}
		return Camera.open();
	}

	/**
	 * 宽高比与 w/h（按横向计）相差不超过 tolerance 的尺寸中高度最接近 h 的；没有时取高度最接近的
	 */
	public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h, double tolerance) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		int longSide = Math.max(w, h);
		int shortSide = Math.min(w, h);
		// For a 1080x1920 view the ratio is 1.78 and the short side is 1080. At tolerance 0.1,
		// 1920x1080 wins over 1280x720, and 1600x1200 is skipped. A zero side makes the ratio 0.
		double targetRatio = shortSide == 0 ? 0 : (double) longSide / shortSide;
		Camera.Size optimal = null;
		double minDiff = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			double ratio = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
			if (Math.abs(ratio - targetRatio) > tolerance) {
				continue;
			}
			if (Math.abs(size.height - shortSide) < minDiff) {
				optimal = size;
				minDiff = Math.abs(size.height - shortSide);
			}
		}
		// Runs only when no size passed the ratio test, and minDiff is still at its maximum at
		// that point.
		if (optimal == null) {
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - shortSide) < minDiff) {
					optimal = size;
					minDiff = Math.abs(size.height - shortSide);
				}
			}
		}
		return optimal;
	}
}
