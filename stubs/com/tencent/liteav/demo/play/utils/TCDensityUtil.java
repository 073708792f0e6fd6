// Stands in for the LiteAV super-player demo component's density helper: dp to pixels.
package com.tencent.liteav.demo.play.utils;

import android.content.Context;

public class TCDensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
