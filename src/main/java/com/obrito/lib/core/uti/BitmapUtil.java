/*
 * Decodes an image file in two passes: first only its dimensions, then its pixels at a
 * power-of-two sample size chosen from those dimensions.
 */
package com.obrito.lib.core.uti;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片读取：按 2 的幂缩小，使宽高不超过给定值
 */
public class BitmapUtil {

    public static Bitmap getBitmapFromFile(File file, int maxWidth, int maxHeight) {
        return getBitmapFromFile(file.getPath(), maxWidth, maxHeight);
    }

    public static Bitmap getBitmapFromFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles until both sides fit. For example, 4000x3000 with a 1000x1000 limit gives sample
        // 4, about 1000x750. An unreadable file reports -1 for its size, so sample stays 1.
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
