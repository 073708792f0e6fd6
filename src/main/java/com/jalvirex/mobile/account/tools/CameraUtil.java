/*
 * Shared instance that picks, from a camera's size list, the size whose pixel area is nearest to
 * width times height.
 */
package com.jalvirex.mobile.account.tools;

import android.hardware.Camera;

import java.util.List;

/**
 * 相机尺寸选择
 */
public class CameraUtil {

	private static final CameraUtil INSTANCE = new CameraUtil();

	public static CameraUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * 面积最接近 width x height 的尺寸（宽高不分方向）
	 */
	public Camera.Size getPictureSize(List<Camera.Size> sizes, int width, int height) {
		Camera.Size best = null;
		// Areas are kept as long to avoid int overflow. For a 1920x1080 target (2,073,600),
		// 1600x1200 (difference 153,600) beats 2048x1536 (difference 1,072,128). On ties the
		// earlier size is kept, and an empty list returns null.
		long target = (long) width * height;
		long bestDiff = Long.MAX_VALUE;
		for (Camera.Size size : sizes) {
			long diff = Math.abs((long) size.width * size.height - target);
			if (diff < bestDiff) {
				best = size;
				bestDiff = diff;
			}
		}
		return best;
	}
}
