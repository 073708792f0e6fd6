/*
 * A ViewPager whose swiping can be switched off with setEnable(true), and which swallows the
 * IllegalArgumentException and ArrayIndexOutOfBoundsException its base touch handling can throw.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 分时界面技术指标 的 ViewPage
 *
 */

public class MinuteChartViewPage extends ViewPager {
    private boolean enable = false;

    public MinuteChartViewPage(Context context) {
        super(context);
    }

    public MinuteChartViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When enable is true, paging is off and the pager never intercepts, so child views keep
        // the gesture.
        if (enable) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            return false;
        } catch (ArrayIndexOutOfBoundsException ex) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (enable) {
            return false;
        }
        try {
            super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {

        } catch (ArrayIndexOutOfBoundsException e) {

        }
        // Reports the event as consumed even after a swallowed exception.
        return true;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

}
