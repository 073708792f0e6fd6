/*
 * Image helpers: map a gallery Uri to a file path, and rotate or mirror a bitmap.
 */
package com.jalvirex.mobile.account_pa.tools;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片工具
 */
public class ImageUtil {

	/** 相册返回的 Uri 对应的本地文件路径；file:// 直接取路径，content:// 查媒体库 */
	public static String uri2FilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// Reads the DATA column of the first row. No cursor or no row gives null, and a
			// missing column throws once the cursor has been closed.
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** 旋转 degree 度，flipX 时再左右镜像 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree, boolean flipX) {
		// The unchanged case returns the same instance, not a copy. A degree of -360 also counts
		// as unchanged, since its remainder is 0.
		if (bitmap == null || (degree % 360 == 0 && !flipX)) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		if (flipX) {
			matrix.postScale(-1, 1);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
