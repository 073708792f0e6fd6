/*
 * Static helpers that read screen size and density from the context's display metrics.
 */
package com.tencent.qcloud.xiaoshipin.videoeditor.bubble.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before the int cast to round, e.g. 16 dp at density 2.75 gives 44 + 0.5, which
        // becomes 44.
        return (int) (dp * density + 0.5f);
    }
}
