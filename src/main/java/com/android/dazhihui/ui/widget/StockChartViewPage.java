/*
 * A ViewPager that negotiates touch ownership with its parent. On a press it asks the parent not
 * to intercept, and at the first or last page a drag outward past the edge hands the gesture back
 * to the parent. After each gesture ends, interception is paused for 600 ms: mProcess is cleared,
 * and a delayed message on mHandler sets it back. While the pause lasts, onInterceptTouchEvent
 * claims every event. setEnable(true) turns interception off entirely so children keep all events,
 * and exceptions from ViewPager's own touch handling are caught and ignored.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class StockChartViewPage extends ViewPager {

    private float mStartY;
    private int mTouchSlop;
    private float lastX;
    private boolean slidingLeft;
    private boolean slidingRight;
    private boolean mProcess = true;
    private boolean enable = false;

    public StockChartViewPage(Context context) {
        super(context);
    }

    /**
     * Ends the pause by re-enabling interception. Every UP or CANCEL posts one message, so
     * overlapping gestures queue several, and the first to arrive ends the pause.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mProcess = true;
        }
    };

    /**
     * Only this constructor reads the touch slop. When the view is built through the one-argument
     * constructor, mTouchSlop stays 0, and any move that is more horizontal than vertical is
     * intercepted.
     */
    public StockChartViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enable) {
            return false;
        }
        // During the pause after a gesture, every event is claimed, so children receive none of
        // it.
        if (!mProcess) {
            return true;
        }

        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Feeds the DOWN to this view's own onTouchEvent first, so lastX and the
                    // parent lock are set before super sees the event.
                    this.onTouchEvent(ev);
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    mStartY = ev.getY();
                    lastX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.onTouchEvent(ev);
                    float x = ev.getX();
                    float y = ev.getY();
                    // Example: with a slop of 8, a move from (100,50) to (112,55) gives xDiff 12
                    // and yDiff 5, so the pager steals the gesture; a move to (106,70) gives xDiff
                    // 6 and yDiff 20, so it does not.
                    int xDiff = (int) Math.abs(x - lastX);
                    int yDiff = (int) Math.abs(y - mStartY);
                    if (xDiff > mTouchSlop && xDiff > yDiff) {
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    slidingLeft = false;
                    slidingRight = false;
                    lastX = ev.getX();
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    // Starts the 600 ms pause; mProcess goes false right after, so gestures in
                    // that window are claimed wholesale until mHandler resets it.
                    mHandler.sendMessageDelayed(Message.obtain(), 600);
                    mProcess = false;
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        /*
         * 防止滑动过程中和子View冲突
         */
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.getParent().requestDisallowInterceptTouchEvent(true);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                this.getParent().requestDisallowInterceptTouchEvent(false);
                mHandler.sendMessageDelayed(Message.obtain(), 600);
                mProcess = false;
                lastX = ev.getX();
                slidingLeft = false;
                slidingRight = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mHandler.sendMessageDelayed(Message.obtain(), 600);
                mProcess = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // At the first page, a leftward move (lastX greater than the new x), or a drag
                // already latched, keeps the parent locked out and latches slidingRight until UP.
                // A rightward move with no latch releases the gesture to the parent. The last page
                // mirrors this with slidingLeft and rightward moves.
                if (this.getCurrentItem() == 0) {
                    if (lastX > ev.getX() || slidingRight) {
                        slidingRight = true;
                        lastX = ev.getX();
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        this.getParent().requestDisallowInterceptTouchEvent(false);

                    }
                } else if (this.getCurrentItem() == getAdapter().getCount() - 1) {
                    if (lastX < ev.getX() || slidingLeft) {
                        slidingLeft = true;
                        lastX = ev.getX();
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }
        // 忽略ViewPager处理触摸事件时可能抛出的异常
        try {
            super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        // Reports the event as consumed even when super threw.
        return true;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
