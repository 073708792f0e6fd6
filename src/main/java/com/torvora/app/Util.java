/*
 * Static helpers: one saves a card bitmap as a JPEG in the temp directory and returns its path,
 * the others convert between px, dp and sp using the display metrics.
 */
package com.torvora.app;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 识别工具
 */
public class Util {

    /**
     * 把卡片图像以 JPEG 存到应用的临时目录（java.io.tmpdir，即应用缓存目录）
     *
     * @return 文件路径，保存失败时为 null
     */
    public static String saveImage(Bitmap bitmap) {
        // The file name combines a fixed prefix with the current millisecond time, giving one file
        // per save.
        File file = new File(System.getProperty("java.io.tmpdir"), "ocr_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG quality 90 on Android's 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            // A failure to open the file returns null. RecognizeResult then keeps a null image
            // path.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 像素转 dp */
    public static float px2dip(Context context, float px) {
        // Divides by the screen density; for example, 300 px at density 2.0 gives 150 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** sp 转像素 */
    public static float sp2px(Context context, float sp) {
        // scaledDensity includes the user's font-size setting; for example, 14 sp at 3.0 gives 42
        // px.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
