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

    public VerticalScrollView(Context paramContext, AttributeSet paramAttributeSet)
    {
        this(paramContext, paramAttributeSet, 0);
    }

    public VerticalScrollView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
    }

    // Leaves mostly horizontal drags to the children instead of intercepting them.
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
    {
        switch (paramMotionEvent.getAction())
        {
        default:
            break;
        // ACTION_DOWN resets both totals so they describe only the current gesture.
        case MotionEvent.ACTION_DOWN:
            xDistance = yDistance = 0.0F;
            xLast = paramMotionEvent.getX();
            yLast = paramMotionEvent.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float f1 = paramMotionEvent.getX();
            float f2 = paramMotionEvent.getY();
            // Each move adds its absolute step, so the totals track path length rather than net
            // offset. Moves of 5 right then 5 left give xDistance 10, not 0.
            xDistance = (xDistance + Math.abs(f1 - xLast));
            yDistance = (yDistance + Math.abs(f2 - yLast));
            xLast = f1;
            yLast = f2;
            // Ties count as vertical. Returning false keeps this move with the child, but a later
            // move may still be intercepted if vertical travel catches up.
            if (xDistance > yDistance)
                return false;
        }
        // Down events also reach the superclass so ScrollView records the gesture start for its
        // own drag handling.
        return super.onInterceptTouchEvent(paramMotionEvent);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener paramOnScrollChangedListener)
    {
        mOnScrollChangedListener = paramOnScrollChangedListener;
    }

    protected void onScrollChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        super.onScrollChanged(paramInt1, paramInt2, paramInt3, paramInt4);
        // With no listener set, scroll changes only update the view itself.
        if (mOnScrollChangedListener != null)
            mOnScrollChangedListener.onScrollChanged3(paramInt1, paramInt2, paramInt3, paramInt4);
    }

    public static abstract interface OnScrollChangedListener
    {
        public abstract void onScrollChanged3(int paramInt1, int paramInt2, int paramInt3, int paramInt4);
    }
}
