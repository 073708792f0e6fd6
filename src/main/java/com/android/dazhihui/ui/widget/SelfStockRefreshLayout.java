package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a scrolling page of the watch list inside a pull-to-refresh parent: the parent may start
 * its pull only when the page says it is at its top edge (and load more at its bottom edge).
 */
public class SelfStockRefreshLayout extends FrameLayout {

    /** A scrolling content that can say whether it rests on its top or bottom edge. */
    public interface ScrollEdgeCallback {
        boolean scrollTop();

        boolean scrollBottom();
    }

    public SelfStockRefreshLayout(Context context) {
        super(context);
    }

    public SelfStockRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ScrollEdgeCallback content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ScrollEdgeCallback && child.getVisibility() == VISIBLE) {
                return (ScrollEdgeCallback) child;
            }
        }
        return null;
    }

    /** Up (direction < 0) is possible unless the content is on its top edge; down likewise. */
    @Override
    public boolean canScrollVertically(int direction) {
        ScrollEdgeCallback content = content();
        if (content == null) return super.canScrollVertically(direction);
        return direction < 0 ? !content.scrollTop() : !content.scrollBottom();
    }
}
