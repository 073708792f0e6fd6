/*
 * Adds a fixed gap under every RecyclerView item by setting only the bottom offset, so the last
 * item gets one too.
 */
package com.tencent.qcloud.xiaoshipin.common.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间留出 1dp 间隔
 */
public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;

    public SimplePaddingDecoration(Context context) {
        // Converts 1dp to pixels, rounded and never below 1: density 3.0 gives 3px, and density
        // 0.4 rounds to 0 and is raised to 1.
        dividerHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = dividerHeight;
    }
}
