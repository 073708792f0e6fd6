/*
 * Downscales while keeping the aspect ratio; for example 4000x3000 with maxSize 1280 gives ratio
 * 0.32 and 1280x960, while an image already small enough comes back as the same object.
 */
package cn.com.solrinix.kaihu.util;

import android.graphics.Bitmap;

/**
 * 等比缩放图片，使长边不超过 maxSize 像素
 */
public class BitmapScaler {

	public static Bitmap scale(Bitmap bitmap, int maxSize) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int longSide = Math.max(width, height);
		if (longSide <= maxSize) {
			return bitmap;
		}
		float ratio = (float) maxSize / longSide;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)),
				Math.max(1, Math.round(height * ratio)), true);
	}
}
