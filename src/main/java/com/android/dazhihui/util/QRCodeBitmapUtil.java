/*
 * Composites a generated QR code onto styled artwork with Android Canvas and returns new ARGB_8888
 * bitmaps. One variant first lays the code over its own backdrop, then places it at pixel
 * coordinates taken from QRCodeInfo. The other scales QRCodeInfo's position from a reference width
 * (outer) to the background's real width. Every result starts from a white fill, so pixels left
 * transparent by the sources end up white.
 */
package com.android.dazhihui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * 组合二维码图片类
 */
class QRCodeBitmapUtil {

    // 将二维码与背景图片结合
    static Bitmap drawStyleQRcode(@NonNull Bitmap bg, @NonNull Bitmap qrBg, @NonNull Bitmap qrcode, @NonNull QRCodeInfo info) {
        // The code is first merged with qrBg at the code's own size, so the backdrop is stretched
        // to that size before placement.
        qrcode = drawQRcodeWithQRBackground(qrBg, qrcode);

        int w = info.inner;  // 二维码宽度
        int x = info.x;  // 二维码左上角坐标
        int y = info.y;

        Bitmap newBitmap = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bg, null, new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight()), null);
        // Here inner is used directly as destination pixels, so the code is stretched to an
        // inner-by-inner square whose top-left corner is (x, y) on the background.
        canvas.drawBitmap(qrcode, null, new Rect(x, y, x + w, y + w), null);
        return newBitmap;
    }

    // 将二维码与背景图片结合
    static Bitmap drawStyleQRcode(@NonNull Bitmap bg, @NonNull Bitmap qrcode, @NonNull QRCodeInfo info) {
        int w = info.inner; // 二维码宽度
        int x = info.x; // 二维码左上角坐标
        int y = info.y;

        Bitmap newBitmap = Bitmap.createBitmap(bg.getWidth(), bg.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bg, null, new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight()), null);
        Rect rect1 = new Rect(0, 0, qrcode.getWidth(), qrcode.getHeight());
        // zoom converts the style's reference units, in which outer spans the full background
        // width, to pixels; a 600-pixel background with outer 300 gives zoom 2.
        float zoom = bg.getWidth() * 1f / info.outer;
        // Continuing the example with x 50 and inner 200, the code covers 100 to 502 horizontally;
        // the +1 widens the square by one reference unit, which is 2 pixels here.
        RectF rect2 = new RectF(x * zoom, y * zoom, (x + w + 1) * zoom, (y + w + 1) * zoom);
        canvas.drawBitmap(qrcode, rect1, rect2, null);
        return newBitmap;
    }

    // 将二维码与二维码背景图片结合
    static Bitmap drawQRcodeWithQRBackground(@NonNull Bitmap bg, @NonNull Bitmap qrcode) {
        Bitmap newBitmap = Bitmap.createBitmap(qrcode.getWidth(), qrcode.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        Rect rect = new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
        // The backdrop is drawn first and stretched to the code's size, so only the code's opaque
        // pixels cover it.
        canvas.drawBitmap(bg, null, rect, null);
        canvas.drawBitmap(qrcode, null, rect, null);
        return newBitmap;
    }
}
