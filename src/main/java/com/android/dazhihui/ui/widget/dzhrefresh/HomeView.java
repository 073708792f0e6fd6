/*
 * Builds the watch-list page in code as a vertical stack of three children: an IndexTopLayout and
 * a SelfStockSortMenuLayout at their natural heights, then a HomeListView below them. The children
 * are created once in the constructor and held in final fields, and the getters hand them out so
 * callers can fill them with data and wire their listeners.
 */
package com.android.dazhihui.ui.widget.dzhrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.dazhihui.ui.widget.HomeListView;
import com.android.dazhihui.ui.widget.IndexTopLayout;
import com.android.dazhihui.ui.widget.SelfStockSortMenuLayout;

/**
 * The watch-list home page: the index strip on top, the sort bar, then the list of stocks.
 */
public class HomeView extends LinearLayout {

    private final IndexTopLayout mTopLayout;
    private final SelfStockSortMenuLayout mSortLayout;
    private final HomeListView mHomeListView;

    /**
     * Passes null attributes so that both constructors build the same three children.
     */
    public HomeView(Context context) {
        this(context, null);
    }

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTopLayout = new IndexTopLayout(context);
        addView(mTopLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSortLayout = new SelfStockSortMenuLayout(context);
        addView(mSortLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHomeListView = new HomeListView(context);
        // A height of 0 with weight 1 gives the list exactly the height the top two children
        // leave, so a tall list shrinks to fit instead of pushing them off screen.
        addView(mHomeListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public IndexTopLayout getTopLayout() {
        return mTopLayout;
    }

    public SelfStockSortMenuLayout getSortLayout() {
        return mSortLayout;
    }

    public HomeListView getHomeListView() {
        return mHomeListView;
    }
}
