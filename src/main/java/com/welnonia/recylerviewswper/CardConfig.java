/*
 * Holds static card-stack settings that the swipe layout reads. visibleCount starts at 3, while
 * scaleStep and stackOffset stay zero until init runs.
 */
package com.welnonia.recylerviewswper;

import android.content.Context;
import android.util.TypedValue;

public class CardConfig {
    /**
     * 加载重叠卡片数量
     */
    public static int visibleCount = 3;
    /**
     * 卡片缩放等级间距
     */
    public static float scaleStep;
    /**
     * 卡片视差偏移
     */
    public static int stackOffset;

    /**
     * 按屏幕密度初始化配置
     */
    public static void init(Context context) {
        visibleCount = 3;
        scaleStep = 0.05f;
        // Converts 15 dp to whole pixels for the current screen, so a density of 3 gives 45.
        stackOffset= (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());

    }
}
