/*
 * Opens or collapses the attached AppBarLayout from vertical finger motion on the list, while the
 * list keeps its normal scrolling. A touch-down stores the finger's y; each move compares the new
 * y with the stored one. Moving down while the list is at its top expands the bar, and any upward
 * move collapses it, both animated.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView inside a collapsing app bar: pulling down at the top of the list opens the bar
 * again, and the bar collapses as the list is scrolled up.
 */
public class NestListView extends ListView {

    private AppBarLayout mAppBarLayout;
    private float mLastY;

    public NestListView(Context context) {
        super(context);
    }

    public NestListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        mAppBarLayout = appBarLayout;
    }

    /**
     * Also true when the list has no rows. Otherwise the first row must be the adapter's first
     * item, and its top must not be above the top padding, so a partly scrolled first row does not
     * count.
     */
    private boolean atTop() {
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an attached bar, events go straight to the list.
        if (mAppBarLayout != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Stored so the first move of a gesture measures from where the finger went
                    // down, not from the last gesture.
                    mLastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Positive dy means the finger moved down the screen. For example, y from 300
                    // to 310 gives dy 10, which expands the bar only at the top.
                    float dy = ev.getY() - mLastY;
                    mLastY = ev.getY();
                    if (dy > 0 && atTop()) {
                        mAppBarLayout.setExpanded(true, true);
                    } else if (dy < 0) {
                        mAppBarLayout.setExpanded(false, true);
                    }
                    break;
                default:
                    break;
            }
        }
        // Always passed on, so the list scrolls as usual whatever the bar does.
        return super.onTouchEvent(ev);
    }
}
