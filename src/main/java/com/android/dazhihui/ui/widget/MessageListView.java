/*
 * A ListView that records the latest scroll-listener values and uses them to report whether the
 * list sits exactly at its top or bottom edge, for the refresh layout's ScrollEdgeCallback. Both
 * checks return false until the first onScroll call fills the counts.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class MessageListView extends ListView implements AbsListView.OnScrollListener, SelfStockRefreshLayout.ScrollEdgeCallback {
    public MessageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageListView(Context context) {
        super(context);
        init();
    }

    /**
     * These hold the last values passed to onScroll; they start at zero, which makes both edge
     * checks false.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;

    private void init() {
        setOnScrollListener(this);
    }

    @Override
    public boolean scrollTop() {
        // True only when the first row is visible and its top lies flush with the list's top; a
        // row scrolled partly off, with a top of -10, gives false.
        if (totalItemCount > 0 && firstVisibleItem == 0 && getChildAt(0) != null) {
            return getChildAt(0).getTop() == 0;
        } else {
            return false;
        }
    }

    @Override
    public boolean scrollBottom() {
        if (totalItemCount > 0) {//初始化，getChildAt(0)和getChildAt(size-1)为null的情况下会发生空指针错误
            // getChildAt counts visible children, not adapter positions, so visibleItemCount - 1
            // is the last row on screen.
            if (getChildAt(visibleItemCount - 1) != null) {
                // For example, 20 rows with first 15 and 5 visible gives 15 + 5 == 20, and the
                // last child's bottom must also equal the measured height.
                return (firstVisibleItem + visibleItemCount == totalItemCount && getChildAt(visibleItemCount - 1).getBottom() == getMeasuredHeight());
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The listener is this list itself, set in init(), so these values follow every scroll.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }
}
