/*
 * Decodes a whole byte array into a bitmap; null or empty input returns null without calling
 * BitmapFactory.
 */
package com.pingan.pavideo.main.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

	/** 解码拍照得到的 JPEG 数据；无法解码时为 null */
	public static Bitmap decodeToBitmap(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
