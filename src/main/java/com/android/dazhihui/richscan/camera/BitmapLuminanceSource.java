/*
 * Converts a bitmap into one luminance byte per pixel for ZXing. The constructor reads all pixels
 * row by row and stores (r + 2g + b) / 4 for each one, ignoring alpha. getRow copies one row out,
 * and getMatrix hands back the whole array.
 */
package com.android.dazhihui.richscan.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 把位图转成灰度亮度数据供二维码识别
 */
public class BitmapLuminanceSource extends LuminanceSource {

	private final byte[] luminances;

	public BitmapLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		luminances = new byte[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int r = (p >> 16) & 0xff;
			int g = (p >> 8) & 0xff;
			int b = p & 0xff;
			// Green counts twice: pure red (255, 0, 0) gives 63, and white gives 255, which the
			// byte cast stores as -1.
			luminances[i] = (byte) ((r + 2 * g + b) / 4);
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		int width = getWidth();
		// A caller's buffer is reused when it is long enough; otherwise a new one is made.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Rows are stored back to back, so row y starts at y * width.
		System.arraycopy(luminances, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		// Returns the internal array itself, not a copy.
		return luminances;
	}
}
