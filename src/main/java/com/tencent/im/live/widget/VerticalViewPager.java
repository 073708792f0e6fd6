/*
 * ViewPager that pages vertically: each touch event's coordinates are swapped in proportion to the
 * view's size before the horizontal pager logic sees them.
 */
package com.tencent.im.live.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 竖直滑动Pager
 *
 */

public class VerticalViewPager extends ViewPager {

    private boolean disable;

    public void setDisable() {
        this.disable = true;
    }

    public void setCanScroll(boolean canScroll) {
        this.disable = !canScroll;
    }

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new DefaultTransformer());
    }

    /**
     * Changes the event in place. For example, in a 1080×1920 view, a touch at (0, 1920) becomes
     * (1080, 0), so a vertical drag reads as a horizontal one.
     */
    private MotionEvent swapTouchEvent(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        event.setLocation((event.getY() / height) * width, (event.getX() / width) * height);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapTouchEvent(event));
        // Swaps the coordinates back, so child views receive the original event.
        swapTouchEvent(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, touches are consumed without paging.
        if (disable) return true;
        return super.onTouchEvent(swapTouchEvent(event));
    }
}
