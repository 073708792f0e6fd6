/*
 * A SwipeMenuRecyclerView that ignores the parent's height limit, so it measures tall enough for
 * all its content.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qcloud.xiaoshipin.videojoiner.widget.swipemenu.SwipeMenuRecyclerView;

public class NoScrollSwipeMenuRecyclerView extends SwipeMenuRecyclerView {
    public NoScrollSwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public NoScrollSwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollSwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is a very large size that still fits in the size bits of a
        // MeasureSpec. With AT_MOST, the list reports the full height of its content instead of
        // being held to the parent's height.
        int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);
    }
}
