/*
 * A ScrollView that stops intercepting a touch gesture once its summed horizontal movement exceeds
 * its vertical movement, and that reports each scroll change to an optional listener. The four
 * position fields track the current gesture between ACTION_DOWN and later ACTION_MOVE events.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView
{
    private float xDistance;
    private float xLast;
    private float yDistance;
    private float yLast;
    private OnScrollChangedListener mOnScrollChangedListener;

    public VerticalScrollView(Context context)
    {
        this(context, null);
    }

    public VerticalScrollView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    // Leaves mostly horizontal drags to the children instead of intercepting them.
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
        default:
            break;
        // ACTION_DOWN resets both totals so they describe only the current gesture.
        case MotionEvent.ACTION_DOWN:
            xDistance = yDistance = 0.0F;
            xLast = event.getX();
            yLast = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float x = event.getX();
            float y = event.getY();
            // Totals add absolute per-event deltas, so moves of (+5,+2) then (-4,+1) give
            // xDistance 9 and yDistance 3, and interception is declined even though net horizontal
            // travel is only 1.
            xDistance = (xDistance + Math.abs(x - xLast));
            yDistance = (yDistance + Math.abs(y - yLast));
            xLast = x;
            yLast = y;
            // Equal totals, like all other actions, fall through to ScrollView's own interception
            // decision.
            if (xDistance > yDistance)
                return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener)
    {
        mOnScrollChangedListener = listener;
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the superclass handles the change and passes its values unchanged.
        if (mOnScrollChangedListener != null)
            mOnScrollChangedListener.onScrollChanged3(l, t, oldl, oldt);
    }

    public static abstract interface OnScrollChangedListener
    {
        public abstract void onScrollChanged3(int l, int t, int oldl, int oldt);
    }
}
