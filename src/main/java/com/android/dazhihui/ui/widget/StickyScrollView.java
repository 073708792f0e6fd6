/*
 * Pins a tagged descendant to the top while the view is scrolled. After each layout, a depth-first
 * search of the child finds the first view tagged "sticky". After the normal draw, once the scroll
 * offset passes that view's top, a second copy of it is drawn over the content at the visible top
 * edge.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView whose child tagged "sticky" stays pinned to the top once it is scrolled past.
 */
public class StickyScrollView extends ScrollView {

    public static final String STICKY_TAG = "sticky";

    private View mSticky;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The search runs again on every layout, so a tag that is set or moved later is picked up
        // at the next layout.
        mSticky = getChildCount() > 0 ? findSticky(getChildAt(0)) : null;
    }

    private View findSticky(View v) {
        if (STICKY_TAG.equals(v.getTag())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findSticky(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private int topIn(View v) {
        int top = 0;
        View cur = v;
        // Sums getTop() up the parent chain until this view is reached, which gives the view's top
        // in the coordinates of the scrolled content.
        while (cur != null && cur != this) {
            top += cur.getTop();
            cur = cur.getParent() instanceof View ? (View) cur.getParent() : null;
        }
        return top;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSticky != null && getScrollY() > topIn(mSticky)) {
            int save = canvas.save();
            // Translating by the scroll offset puts the copy at the visible top, and clipping to
            // its own size keeps the rest of the canvas untouched.
            canvas.translate(getScrollX() + (mSticky.getLeft()), getScrollY());
            canvas.clipRect(0, 0, mSticky.getWidth(), mSticky.getHeight());
            mSticky.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
