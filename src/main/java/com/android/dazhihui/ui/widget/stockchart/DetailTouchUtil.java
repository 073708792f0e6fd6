/*
 * Lays out exactly twenty detail rows to fill the view's height and manages the list's vertical
 * scroll offset and its pull-down-to-load-more state. updateRowHeight derives text size, gap and
 * row pitch, then compares the current row counts with the ones saved on its last call to decide
 * whether to jump to the end, keep the bottom row in place or leave the offset alone. Drag
 * handling moves through changeState between RESET and RELEASE. callRefreshListener asks the
 * listener for more rows once per cycle, and a delayed runnable forces a reset after 3000 ms
 * unless the user is still pulling. clean clears the saved counts.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.support.annotation.NonNull;

import com.android.dazhihui.util.Functions;

/**
 * 说明：TouchUtil辅助商品明细
 */
class DetailTouchUtil extends TouchUtil {

    /**
     * Milliseconds to wait before checking again while the state is still PULL.
     */
    private static final int DELAY_DURATION = 200;
    /**
     * Milliseconds after a load request before the state is forced back to RESET.
     */
    private static final int REFRESH_DURATION = 3000;
    private static final int ITEM_COUNT = 20;
    /**
     * Counts saved at the end of the last updateRowHeight that got past the zero-height check, so
     * new rows can be placed at the head or the tail.
     */
    private int lastHistoryDataCount;
    private int lastCount;
    private Runnable resetStateRunnable = new ResetStateRunnable();
    /**
     * True from callRefreshListener until onReset or clean, so the listener is called once per
     * load.
     */
    private boolean isLoad;

    DetailTouchUtil(MinChartDetailSwitchView view) {
        super(view);
    }

    @Override
    void updateRowHeight() {
        Functions.Log("MinDetailSwitchLog", "updateRowHeight lastHistoryDataCount=" + lastHistoryDataCount);
        int height = view.getHeight();
        // A zero height means the view is not laid out yet; returning here keeps the previous
        // metrics and saved counts.
        if (height == 0) {
            return;
        }

        mTextSize = getDefaultTextSize() + 3;
        // Twenty rows have twenty-one gaps, one above each row and one after the last; for height
        // 600 and text size 30, the gap is 0 and the loop below stops at once since 20 * 30 + 0 =
        // 600.
        mDivHeight = (height - ITEM_COUNT * mTextSize) / (ITEM_COUNT + 1);
        // The text shrinks by 2 until the gap is not negative and the rows plus gaps truncate to
        // exactly the view height.
        while (mDivHeight < 0 || (int) (ITEM_COUNT * (mTextSize + mDivHeight) + mDivHeight) != height) {
            mTextSize -= 2;
            mDivHeight = (height * 1.0f - ITEM_COUNT * mTextSize) / (ITEM_COUNT + 1);
        }
        mRowHeight = mTextSize + mDivHeight;

        //刷新最大滚动高度
        refreshMaxHeight = 5 * mRowHeight;
        //超过此高度松手时进入释放状态
        refreshingHeight = 2 * mRowHeight;

        int currentCount = view.getDataCount();
        int currentHistoryDataCount = view.getHistoryDataCount();
        // Full content height: every row plus the trailing gap.
        float totalHeight = currentCount * mRowHeight + mDivHeight;
        Functions.Log("MinDetailSwitchLog",
                "updateRowHeight currentCount=" + currentCount + ",totalHeight:" + totalHeight);
        //历史数据数量发生变化
        boolean addDataToHeader = currentHistoryDataCount != lastHistoryDataCount;
        //列表加载第一条数据
        boolean addFirstData = lastCount == 0 && currentCount > 0;
        //非历史数据数量发生变化
        boolean addDataToFooter = (currentCount - currentHistoryDataCount) != (lastCount - lastHistoryDataCount);
        //上次的最后一条数据位于底部
        boolean lastItemInBottom = Math.abs(view.getPaddingTop() + mDivHeight + mScrollY + lastCount * mRowHeight
                - view.getHeight()) <= mDivHeight;
        Functions.Log("MinDetailSwitchLog", "updateRowHeight addDataToHeader=" + addDataToHeader
                + ",addDataToFooter:" + addDataToFooter + ",lastItemInBottom=" + lastItemInBottom);
        // Content that fits needs no scroll range; mScrollY is left unchanged.
        if (totalHeight <= height) {
            mMaxOffsetY = 0;
        } else {
            //防止小数点精度问题
            float offsetY = (int) (height - totalHeight);
            // A difference under one pixel truncates to 0, so the offset is pinned to the top.
            if (offsetY == 0) {
                mScrollY = offsetY;
            } else {
                if(addDataToHeader || lastItemInBottom || addFirstData) {
                    // Height of the rows added to the history; negative if the history shrank.
                    float addDataOffsetY = (currentHistoryDataCount - lastHistoryDataCount) * mRowHeight;
                    if (addFirstData) {
                        mScrollY = offsetY;
                    } else {
                        if (mScrollY > addDataOffsetY) {
                            mScrollY = 0;
                        } else {
                            // Shifts by the change in the limit, so the same rows stay at the
                            // bottom: limit -150 becoming -210 moves offset -150 to -210.
                            mScrollY = mScrollY + (offsetY - mMaxOffsetY);
                        }
                    }
                } else {
                    if (currentHistoryDataCount == 0) {
                        // With no history rows, the limit is raised by one gap.
                        offsetY += mDivHeight;
                    }
                }
            }
            mMaxOffsetY = offsetY;
            // Clamps the offset so the view never scrolls past the last row.
            if (mScrollY < offsetY) {
                mScrollY = offsetY;
            }
        }
        lastHistoryDataCount = currentHistoryDataCount;
        lastCount = currentCount;
        Functions.Log("MinDetailSwitchLog",
                "mRowHeight=" + mRowHeight + ",mMaxOffsetY=" + mMaxOffsetY + ",refreshMaxHeight:" + refreshMaxHeight
                        + ",refreshingHeight:" + refreshingHeight);
    }

    @Override
    protected boolean isEnablePullDownToRefresh() {
        // Pull-down is allowed when the view enables it, or else whenever the first visible row is
        // index 0.
        return view.isEnablePullDownToRefresh() || mFirstPosition == 0;
    }

    /**
     * 刷新完成
     */
    @Override
    public void onRefreshComplete() {
        // Layout is recomputed before the reset so the offset already counts the newly loaded
        // rows.
        updateRowHeight();
        onReset();
    }

    @Override
    protected void callRefreshListener() {
        if (!isLoad) {
            isLoad = true;
            // Removing first keeps only one forced-reset timer pending.
            view.removeCallbacks(resetStateRunnable);
            view.postDelayed(resetStateRunnable, REFRESH_DURATION);
            MinChartDetailSwitchView.OnLoadMoreListener listener = view.getOnRefreshListener();
            if (listener != null) {
                listener.onPullDownToLoadMore(view);
            }
        }
    }

    @Override
    protected void changeState(@NonNull RefreshState state) {
        Functions.Log("MinDetailSwitchLog", "changeState state=" + state);
        this.refreshState = state;
        switch (state) {
            case RESET:
                onReset();
                break;
            case RELEASE:
                onRelease();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            default:
                break;
        }
    }

    @Override
    protected void changeRefreshState() {
        // At the first row with the view's own pull-down disabled, letting go always resets.
        if (isScrollFromTop()) {
            changeState(RefreshState.RESET);
        } else {
            // refreshingHeight is two row pitches, set in updateRowHeight; a positive offset means
            // the list is pulled below its top.
            if (mScrollY > refreshingHeight) {
                changeState(RefreshState.RELEASE);
            } else {
                changeState(RefreshState.RESET);
            }
        }
    }

    @Override
    protected void fling(int velocityY) {
        super.fling(velocityY);
        // A fling cancels the pending forced reset.
        view.removeCallbacks(resetStateRunnable);
    }

    private void onRefreshing() {

    }

    private void onReset() {
        isLoad = false;
        view.removeCallbacks(resetStateRunnable);
        // While pulled down and either not dragging or scrolling from the top, the offset is flung
        // back with one tenth of mMaximumVelocity, negated; otherwise the state is cleared and
        // animation stopped.
        if (mScrollY > 0 && (!mIsDragging || isScrollFromTop())) {
            refreshState = RefreshState.RESET;
            fling((int) mScrollY, -mMaximumVelocity / 10);
        } else {
            refreshState = null;
            abortAnimation();
        }
    }

    private void onRelease() {
        fling((int) mScrollY, -mMaximumVelocity / 10);
    }

    @Override
    void clean() {
        super.clean();
        view.removeCallbacks(resetStateRunnable);
        isLoad = false;
        // Both counts start again from zero, so the next layout treats new data as the first load.
        lastCount = 0;
        lastHistoryDataCount = 0;
    }

    @Override
    protected boolean interceptWhenPullFromTop() {
        return true;
    }

    @Override
    protected boolean isPullDownRefreshRelease() {
        return mScrollY > 0;
    }

    private boolean isScrollFromTop() {
        // True only at the first row when the view itself does not enable pull-down.
        return mFirstPosition == 0 && !view.isEnablePullDownToRefresh();
    }

    private class ResetStateRunnable implements Runnable {

        @Override
        public void run() {
            Functions.Log("MinDetailSwitchLog", "ResetStateRunnable run");
            // While the user still pulls, the reset is put off and checked again every 200 ms.
            if (refreshState == RefreshState.PULL) {
                view.removeCallbacks(this);
                view.postDelayed(this, DELAY_DURATION);
            } else {
                changeState(RefreshState.RESET);
            }
        }
    }
}
