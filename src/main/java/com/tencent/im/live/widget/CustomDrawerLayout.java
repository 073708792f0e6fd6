/*
 * Limits when this drawer layout takes touches away from its children. With the end drawer closed,
 * touches in the top 110dp are never intercepted; elsewhere, a move past the touch slop is
 * intercepted only when it is more horizontal than vertical, weighted by mRate.
 * IllegalArgumentException thrown during touch handling is swallowed and reported as not handled.
 */
package com.tencent.im.live.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tencent.im.util.ScreenUtil;

public class CustomDrawerLayout extends DrawerLayout {

    private int mRate = 1;
    private float mLastMotionX;
    private float mLastMotionY;
    private int mTouchSlop;

    public CustomDrawerLayout(Context context) {
        this(context,null);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }



    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }


    /**
     * 抽屉未打开时忽略顶部 110dp 内的触摸；横向滑动超过纵向滑动（乘以 mRate）时拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            float x = event.getX();
            float y = event.getY();
            if (isDrawerOpen(Gravity.END) || y >= ScreenUtil.dip2px(110)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastMotionX = x;
                        mLastMotionY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int xDiff = (int) Math.abs(x - mLastMotionX);
                        int yDiff = (int) Math.abs(y - mLastMotionY);
                        // Comparing squared distance with squared slop avoids a square root; with
                        // a slop of 8, a move of (6, 6) gives 72 > 64 and counts as moved even
                        // though each axis alone is under 8.
                        boolean xMoved = (xDiff * xDiff + yDiff * yDiff) > mTouchSlop * mTouchSlop;
                        if (xMoved) {
                            // Returns without calling super for this event. Example: xDiff 30 and
                            // yDiff 20 intercept with mRate 1 but not with mRate 2, because 30 >
                            // 40 is false.
                            return xDiff > yDiff * mRate;
                        }
                        break;
                }
            } else {
                //抽屉未打开且触点在顶部 110dp 内，直接返回false
                return false;
            }
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * A larger rate requires a more strongly horizontal swipe before the layout intercepts; the
     * default is 1.
     */
    public void setRate(int rate) {
        this.mRate = rate;
    }
}
