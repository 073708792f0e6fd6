/*
 * Converts dp to pixels using the display density, rounding half up: 10dp at density 2.75 gives
 * 27.5 + 0.5, which becomes 28.
 */
package com.fendelix.hxoalibrary.util;

import android.content.Context;

public class UIUtils {

    /** dp 转像素，四舍五入 */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
