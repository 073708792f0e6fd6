/*
 * Decodes upload images in two passes: a bounds-only decode reads the size, sampleSize picks a
 * power-of-two divisor, the real decode uses it, and changeBitmapSize scales the result to fit the
 * limits. readPictureDegree and rotaingImageView let a caller turn a photo upright from its EXIF
 * orientation.
 */
package com.pingan.core.happy.http.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 上传图片处理：按最大宽高缩小读取、缩放、按 EXIF 方向旋转
 */
public class BitmapUtils {

	private static int sampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
		int sample = 1;
		// Doubles only while the next halving still leaves both sides at or above the limits, so
		// the decode does not drop below them. Example: 4000x3000 with limits 1000x1000 stops at
		// 2, since 3000/4 = 750; the 2000x1500 result is then scaled to 1000x750.
		while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		return sample;
	}

	public static Bitmap getBitmap(byte[] data, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Must be reset before the second decode; otherwise it would again return null and only
		// fill in the size.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
		return changeBitmapSize(maxWidth, maxHeight, BitmapFactory.decodeByteArray(data, 0, data.length, options));
	}

	/** @param config 解码格式，null 为默认 */
	public static Bitmap getBitmap(String path, int maxWidth, int maxHeight, Bitmap.Config config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
		if (config != null) {
			options.inPreferredConfig = config;
		}
		return changeBitmapSize(maxWidth, maxHeight, BitmapFactory.decodeFile(path, options));
	}

	/** 等比缩小到 maxWidth x maxHeight 以内；已在范围内则原样返回 */
	public static Bitmap changeBitmapSize(int maxWidth, int maxHeight, Bitmap bitmap) {
		if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
			return bitmap;
		}
		// The smaller ratio keeps the aspect and fits both sides; Math.max(1, ...) keeps a very
		// thin image at least 1 pixel across.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** 照片 EXIF 中的旋转角度（0、90、180、270） */
	public static int readPictureDegree(String path) {
		try {
			// Any orientation other than the three rotations, mirrored values included, and any
			// unreadable file give 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// postRotate turns about the origin; createBitmap with this matrix shifts the result back
		// to 0,0, so 90 and 270 swap width and height.
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
