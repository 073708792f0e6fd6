package com.android.dazhihui.ui.widget.dzhrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Pull-down refresh around the stock chart pager: pulling the current stock page down from its
 * top reloads it.
 */
public class StockRefreshViewPager extends PullToRefreshBase<StockChartPager> {

    private StockChartPager mPager;
    private boolean mCanScroll = true;

    public StockRefreshViewPager(Context context) {
        super(context);
    }

    public StockRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new DzhLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
    }

    @Override
    protected StockChartPager createRefreshableView(Context context, AttributeSet attrs) {
        mPager = new StockChartPager(context, attrs);
        // the attributes carry the container's id; the pager keeps its state under an id of its own
        mPager.setId(android.view.View.generateViewId());
        return mPager;
    }

    /** Whether a pull may start the refresh at all (off while the page is busy with a gesture). */
    public void setCanScrool(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    protected boolean isReadyForPullStart() {
        if (!mCanScroll || mPager == null) return false;
        StockChartContainer current = mPager.getCurrentContainer();
        return current != null && current.mStockLayout.getScrollY() <= 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }

    public void changeLookFace(ColorScheme scheme) {
        if (mPager != null) mPager.changeLookFace(scheme);
    }
}
