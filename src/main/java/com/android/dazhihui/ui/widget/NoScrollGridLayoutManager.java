/*
 * A GridLayoutManager whose vertical scrolling can be switched off at runtime while it keeps the
 * normal grid layout.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class NoScrollGridLayoutManager extends GridLayoutManager {

    /**
     * Scrolling is on by default. setScrollEnabled(false) stops vertical scrolling.
     */
    private boolean isScrollEnabled = true;
    
	public NoScrollGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}
	
	public NoScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}
	
	public NoScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }
    
    /**
     * Both must allow it; super returns false for a horizontal grid, whatever this flag says.
     */
    @Override
    public boolean canScrollVertically() {
    	// 滑动使能 与布局使能
        return isScrollEnabled && super.canScrollVertically();
    }
}
