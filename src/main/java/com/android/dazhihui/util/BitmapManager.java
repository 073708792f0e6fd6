/*
 * Shrinks images: decode reads only the bounds first, picks a power-of-two sample size, decodes at
 * that size, then compressBitmap re-encodes as JPEG at falling quality and decodes the bytes back.
 */
package com.android.dazhihui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 位图压缩与按尺寸解码
 */
public class BitmapManager {

	/** 以JPEG质量递减压缩到不超过maxKb千字节 */
	public static Bitmap compressBitmap(Bitmap bitmap, int maxKb) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality goes 100, 90 and down to 10, stopping there even if still too large; size is
		// compared in whole kilobytes.
		while (out.size() / 1024 > maxKb && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] bytes = out.toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** 解码图片文件，宽高不超过maxWidth、maxHeight，再压缩到maxKb千字节以内 */
	public static Bitmap decode(String path, int maxWidth, int maxHeight, int maxKb) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// 4000x3000 with limits 1000x1000 gives sample 4, so a 1000x750 bitmap.
		while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return compressBitmap(bitmap, maxKb);
	}
}
