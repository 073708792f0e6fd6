package com.android.dazhihui.ui.widget.stockchart;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a real tap from the end of a drag: a gesture that moved further than the touch slop is
 * not to be taken as a click.
 */
class ClickGuard {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;

    ClickGuard(View view) {
        mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mDownX) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                break;
            default:
                break;
        }
    }

    void trackTouch(MotionEvent event) {
        handleTouch(event);
    }

    boolean isIgnoringClick() {
        return mMoved;
    }

    boolean shouldSkipClick() {
        return mMoved;
    }
}
