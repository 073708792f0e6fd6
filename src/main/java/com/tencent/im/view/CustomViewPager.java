/*
 * ViewPager whose paging can be switched off and which leaves horizontal swipes to
 * HorizontalScrollView children wider than their content area. Its touch handlers also swallow
 * IllegalArgumentException and ArrayIndexOutOfBoundsException thrown by the base class.
 */
package com.tencent.im.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CustomViewPager extends ViewPager {
    //点击是都可以在Viewpager中滚动
    private boolean mCanScroll = true;
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean canScroll){
        mCanScroll = canScroll;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Reporting true makes ViewPager hand the drag to the child instead of paging. When paging
        // is off the result is always true.
        return super.canScroll(v, checkV, dx, x, y) || (checkV && customCanScroll(v)) |
                !mCanScroll;
    }

    protected boolean customCanScroll(View v) {
        // A HorizontalScrollView counts as scrollable only when its first child is wider than
        // itself, e.g. 800 px of content in a 360 px view; it must have at least one child.
        if (v instanceof HorizontalScrollView) {
            HorizontalScrollView hScrollView = ((HorizontalScrollView) v);
            View hScrollContainer = hScrollView.getChildAt(0);
            if (hScrollContainer.getWidth() > v.getWidth())
                return true;
        }
        return false;
    }

    //处理或者拦截在ViewPager中点击的事件方法
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, it never intercepts, so children get every touch. Exceptions from the
        // base handler are swallowed and treated as no intercept.
        if(mCanScroll){
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                return false;
            } catch (ArrayIndexOutOfBoundsException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // While enabled, the event is reported as consumed even if the base handler threw; when
        // disabled it returns false so the event passes on.
        if(mCanScroll){
            try {
                super.onTouchEvent(arg0);
            } catch (IllegalArgumentException e) {

            } catch (ArrayIndexOutOfBoundsException e) {

            }
            return true;
        }
        return false;
    }
}
