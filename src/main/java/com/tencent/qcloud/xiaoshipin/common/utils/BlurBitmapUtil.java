/*
 * Blurs a bitmap with RenderScript's intrinsic Gaussian blur. The source is first shrunk to 40% of
 * its size, which makes the blur cheaper and widens it relative to the image. The returned bitmap
 * keeps the reduced size and is not scaled back up: a 1000x500 source yields a 400x200 result.
 */
package com.tencent.qcloud.xiaoshipin.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurBitmapUtil {

    /**
     * 图片缩放比例
     */
    private static final float BITMAP_SCALE = 0.4f;

    /**
     * 模糊图片的具体方法
     *
     * @param context 上下文对象
     * @param src     需要模糊的图片
     * @param radius  模糊半径
     * @return 模糊处理后的图片
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Context context, Bitmap src, float radius) {
        // 计算图片缩小后的长宽
        Bitmap image = Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * BITMAP_SCALE), Math.round(src.getHeight() * BITMAP_SCALE), false);
        // The output starts as a copy of the scaled image so its size and config match the input
        // allocation.
        Bitmap outputBitmap = Bitmap.createBitmap(image);
        // The RenderScript context and allocations are destroyed once the blur is copied out.
        final RenderScript rs = RenderScript.create(context);
        // U8_4 is the 4-byte-per-pixel RGBA element, which matches the ARGB_8888 bitmaps this
        // intrinsic works on.
        final ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, image);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        //设置渲染的模糊程度
        intrinsicBlur.setRadius(radius);
        //设置intrinsicBlur的输入端
        intrinsicBlur.setInput(tmpIn);
        //将最后的结果输出到tmpOut
        intrinsicBlur.forEach(tmpOut);
        //将输出端的数据复制到outputBitmap中
        tmpOut.copyTo(outputBitmap);
        // Destroy the allocations and the script before the RenderScript context that owns them.
        tmpIn.destroy();
        tmpOut.destroy();
        intrinsicBlur.destroy();
        rs.destroy();
        return outputBitmap;
    }

}
