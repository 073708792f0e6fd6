package com.zalderel.common.utils;

import android.content.Context;

public class Utils {

    /** dp to pixels for the context's screen density */
    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
