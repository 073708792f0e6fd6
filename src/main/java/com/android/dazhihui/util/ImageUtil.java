/*
 * Static helpers for images: downloading and decoding a bitmap over HTTP, tinting a resource
 * drawable or a bitmap with a single color, and scaling a bitmap to a given width and height. Each
 * method stands alone, and the class keeps no state between calls.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtil {

    // 获取网络上的文件
    public static Bitmap returnBitMap(String url) {

        URL myFileUrl = null;

        Bitmap bitmap = null;

        try {

            myFileUrl = new URL(url);

        } catch (MalformedURLException e) {

            e.printStackTrace();

            // A malformed URL returns null before any connection is opened, so no stream or
            // connection needs releasing.
            return null;

        }

        HttpURLConnection conn = null;

        InputStream is = null;

        try {

            conn = (HttpURLConnection) myFileUrl
                    .openConnection();

            conn.setDoInput(true);

            conn.connect();

            is = conn.getInputStream();

            // decodeStream returns null when the bytes are not a decodable image, and that null is
            // what the method returns.
            bitmap = BitmapFactory.decodeStream(is);

        } catch (IOException e) {

            // After an IOException bitmap is still null, so callers get null for network failures
            // as well as for undecodable content.
            e.printStackTrace();

        } finally {

            // The stream and the connection are released on every path.
            IOUtilities.closeStream(is);

            // conn is still null only when openConnection itself threw.
            if (conn != null) {
                conn.disconnect();
            }

        }

        return bitmap;
    }

    /**
     * 获取有特定filter的drawable
     *
     * @param resId 原来的drawable的id
     * @param colorId 需要设置的新的filter
     * @return 新的drawable
     */
    public static Drawable getFilterDrawable(Context context, int resId, int colorId) {
        // mutate() gives this drawable its own state, so the filter below does not tint other
        // drawables loaded from the same resource.
        Drawable d = context.getResources().getDrawable(resId).mutate();
        // SRC_IN keeps the drawable's alpha shape and replaces its colors; colorId is passed as a
        // color value, not resolved as a resource.
        d.setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
        return d;
    }

    /**
     * 根据resId获取原来的drawable(没有被filter过的)
     */
    public static Drawable getOriginDrawable(Context context, int resId) {
        Drawable d = context.getResources().getDrawable(resId);
        // Drawables loaded from the same resource can share state, so the filter is cleared here
        // to make sure the returned drawable is shown without a filter.
        d.clearColorFilter();
        return d;
    }

    /**
     * 根据特定颜色值的形参值改变bitamp的颜色
     *
     * @param bm 需要进行处理的bitmap图片
     * @param color 需要渲染的颜色值
     * @return 渲染过颜色的bitmap
     */
    public static Bitmap produceSpecifyColorBitmap(Bitmap bm, int color) {
        // The result is a new ARGB_8888 bitmap of the source's size; bm itself is only read.
        Bitmap bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 使用ColorMatrix来处理
        Canvas cas = new Canvas(bitmap);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // The matrix drops every input RGB value and uses the target channels as constant offsets
        // while copying alpha through. For example, color red (255,0,0) turns every pixel pure red
        // with its original transparency. The alpha of color is ignored.
        ColorMatrix cMatrix = new ColorMatrix(new float[]{
                0, 0, 0, 0, red,
                0, 0, 0, 0, green,
                0, 0, 0, 0, blue,
                0, 0, 0, 1, 0
        });
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cMatrix);
        paint.setColorFilter(f);
        cas.drawBitmap(bm, 0, 0, paint);
        return bitmap;
    }

    /**
     * @param bitmap 一个bitmap
     * @param width 目标宽度
     * @param height 目标高度
     * @return 缩放过的bitmap
     */
    public static Bitmap zoomImg(Bitmap bitmap, int width, int height) {
        // 获得图片的宽高
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) width / bitmapWidth);
        float scaleHeigth = ((float) height / bitmapHeight);
        // 取得想要缩放的matrix参数
        Matrix m = new Matrix();
        // The x and y factors are independent, so aspect ratio is not kept: a 200x100 bitmap
        // zoomed to 100x100 gets scales 0.5 and 1.0.
        m.postScale(scaleWidth, scaleHeigth);
        // 得到新的图片
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, m, true);
        // The filter flag passed to createBitmap smooths the scaled pixels; the input bitmap is
        // not recycled here.
        return bitmap;
    }
}
