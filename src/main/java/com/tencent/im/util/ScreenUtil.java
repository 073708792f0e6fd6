/*
 * Caches the system display size and densities in static fields, filled at class load and
 * refreshed by getDisplayWidth and getDisplayHeight, and converts between dp, sp and pixels with
 * them.
 */
package com.tencent.im.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;
    public static int screenMin;
    private static float density;
    private static float scaleDensity;

    static {
        init();
    }

    private static void init() {
        // Resources.getSystem needs no Context, so these values can be read at class load.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenMin = Math.min(screenWidth, screenHeight);
        density = dm.density;
        scaleDensity = dm.scaledDensity;
    }

    public static int dip2px(float dipValue) {
        // Adding 0.5 before the int cast rounds halves up for positive values: at density 1.5, 3dp
        // is 4.5, plus 0.5 is 5px.
        return (int) (dipValue * density + 0.5f);
    }

    public static int px2dip(float pxValue) {
        return (int) (pxValue / density + 0.5f);
    }

    public static int sp2px(float spValue) {
        return (int) (spValue * scaleDensity + 0.5f);
    }

    public static int getDisplayWidth() {
        init();
        return screenWidth;
    }

    public static int getDisplayHeight() {
        init();
        return screenHeight;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // A missing platform dimen gives id 0, and the height is then 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
