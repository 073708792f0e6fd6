/*
 * Sits between the K-line chart and its scrolling parent and turns gestures seen in
 * onInterceptTouchEvent into actions on a KlineView holder. A two-finger pinch in normal display
 * mode enters multi-touch state and widens or narrows bars as the finger gap changes. In
 * landscape, a horizontal single-finger drag past touch slop enters slide state and shifts the
 * chart. In either state the parent is told not to intercept, and a down, up or cancel event
 * releases the parent and resets to single-touch state. setHolder must be called before a second
 * pointer or a landscape drag arrives.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.kline_widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 在K线主内容区监听多指手势，当检测到多指操作时，则拦截多指的操作。否则会触发父容器的监听
 */
public class KlineContentLayout extends LinearLayout {
    private KlineView mHolder;
    /**
     * Finger gap at the last pinch step, used as the baseline for the next size change.
     */
    private float mPointDistances = 1f;
    private int mTouchModel = 1;
    public static final int SINGLE_TOUCH_STATUS = 1;//单指
    public static final int MUTI_TOUCH_STATUS = 2;//多指
    public static final int SINGLE_FINGER_MOVE_STATUS = 3;//单滑动
    private int mTouchSlop;
    /**
     * x of the last slide anchor, set on down and moved forward after each slide step.
     */
    private int mTouchX;


    public KlineContentLayout(Context context) {
        super(context);
        init(context);
    }

    public KlineContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KlineContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = (int) ev.getX();
                // fall through: a new gesture also clears a leftover multi-touch or slide state
            case MotionEvent.ACTION_CANCEL:
                // Releases the parent and clears a multi-touch or slide state left from an earlier
                // gesture.
                if ((mTouchModel == MUTI_TOUCH_STATUS || mTouchModel == SINGLE_FINGER_MOVE_STATUS)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    mTouchModel = SINGLE_TOUCH_STATUS;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //多点触摸
                mPointDistances = distances(ev);
                // Fingers closer than 10 px, or a display mode other than normal, leave the state
                // unchanged.
                if (mPointDistances > 10 && mHolder.getDisplayModel() == KlineView.DisplayMode.NORMAL) {
                    //多指操作，禁止父view 的滑动
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mTouchModel = MUTI_TOUCH_STATUS;
                }
                // fall through to the move handling
            case MotionEvent.ACTION_MOVE:
                if (mTouchModel == MUTI_TOUCH_STATUS) {
                    if (ev.getPointerCount() < 2) break;
                    float move = distances(ev);
                    float d = move - mPointDistances;
                    // Size steps happen only for gap changes between 50 and 200 px: 300 to 380 px
                    // (d = 80) enlarges once and rebases at 380, while a 250 px jump is ignored
                    // and keeps the old baseline.
                    if (d > 50 && d < 200) {
                        mHolder.enlargeKLineWidth();
                        mPointDistances = move;
                    } else if (d < -50 && d > -200) {
                        mHolder.reduceKLineWidth();
                        mPointDistances = move;
                    }
                } else {
                    //横屏下单指移动超过touch slop时滑动k线，并禁止父view的拦截
                    if (Math.abs(ev.getX() - mTouchX) > mTouchSlop && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        mTouchModel = SINGLE_FINGER_MOVE_STATUS;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // Integer division turns pixels into whole bars: a 35 px drag with 10 px
                        // bars shifts by 3, and resetting mTouchX drops the remaining 5 px.
                        mHolder.changeStockOffset(((int) ev.getX() - mTouchX) / mHolder.getKLineWidth());
                        mTouchX = (int) ev.getX();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Returning true takes the gesture from the children, which get a cancel instead
                // of the up, so a finished pinch or slide does not also act as a tap on them.
                if ((mTouchModel == MUTI_TOUCH_STATUS || mTouchModel == SINGLE_FINGER_MOVE_STATUS)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    mTouchModel = SINGLE_TOUCH_STATUS;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 计算两点之间的距离
     */
    private float distances(MotionEvent event) {
        // With one pointer this returns 0, below the 10 px pinch threshold.
        if (event.getPointerCount() > 1) {
            float px = event.getX(0) - event.getX(1);
            float py = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(px * px + py * py);
        }
        return 0;
    }

    public void setHolder(KlineView holder) {
        mHolder = holder;
    }

    public int getTouchModel() {
        return mTouchModel;
    }
}
