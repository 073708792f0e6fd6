/*
 * Builds a QR code bitmap with ZXing and can stamp a centred logo on it. encodeQRCode asks
 * MultiFormatWriter for a point-by-point matrix using the shared hints. It maps each set module to
 * color1 and each clear one to color2. It then passes the bitmap to addLogoToQRCode, which returns
 * it unchanged when there is no logo. Any exception during encoding yields null.
 */
package com.android.dazhihui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成类
 */
class QRCodeEncoder {
    // 配置
    private static final Map<EncodeHintType, Object> HINTS = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);

    static {
        // UTF-8 lets non-ASCII content encode. Level H tolerates the most hidden or damaged
        // modules, such as those under the logo. A zero margin makes the modules reach the bitmap
        // edges, so the whole bitmap is code when it is placed into a square on artwork.
        HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        HINTS.put(EncodeHintType.MARGIN, 0);
    }

    // 生成二维码
    static Bitmap encodeQRCode(String content, int point, int color1, int color2, Bitmap logo) {
        try {
            // The writer scales the matrix up to the requested size, so width and height come back
            // at least point (300 by default in QRCodeInfo) rather than the module count.
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, point, point, HINTS); // 生成二维矩阵
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            // Pixels are filled row-major at index y * width + x, which matches the stride of
            // width passed to setPixels below.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = color1;
                    } else {
                        pixels[y * width + x] = color2;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return addLogoToQRCode(bitmap, logo);
        } catch (Exception e) {
            // Encoding failures, such as content too long for a QR code, come back as null rather
            // than as a thrown exception.
            return null;
        }
    }

    // 在二维码中添加图片
    static Bitmap addLogoToQRCode(Bitmap bitmap, Bitmap logo) {
        // With no logo the same bitmap object is returned, not a copy.
        if (bitmap == null || logo == null) {
            return bitmap;
        }
        // 获取bitmap的宽高
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // 获取logo的宽高
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // 定义logo的大小，为bitmap的1/5
        float logoSize = bitmapWidth * 1.0f / 5;
        // 缩放值
        float ratio = logoSize / logoWidth;
        Bitmap newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Scaling about the centre keeps the logo centred and sizes it to a fifth of the
            // code's width with its aspect kept. For example, a 300-pixel code with a 120-pixel
            // logo gives ratio 0.5, and the logo is drawn 60 pixels wide in the middle.
            canvas.scale(ratio, ratio, bitmapWidth / 2, bitmapHeight / 2);
            canvas.drawBitmap(logo, (bitmapWidth - logoWidth) / 2, (bitmapHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception ex) {
            // A drawing failure returns null instead of the plain code.
            newBitmap = null;
        }
        return newBitmap;
    }
}
