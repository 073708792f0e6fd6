package com.android.dazhihui.ui.widget.dzhrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;

/**
 * Pull-down refresh and load-more container: the header shows the loading drawing with a hint
 * that follows the pull (pull, release, refreshing, then the result for a moment).
 */
public class LoadAndRefreshView2 extends BaseRefreshView2 {

    private static final int RESULT_SHOW_TIME = 500;

    private DzhLoading mLoading;
    private TextView mNotice;

    public LoadAndRefreshView2(Context context) {
        super(context);
    }

    public LoadAndRefreshView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getHeaderView(LayoutInflater inflater) {
        View header = inflater.inflate(R.layout.refresh_top_layout, this, false);
        mLoading = (DzhLoading) header.findViewById(R.id.dzhLoading);
        mNotice = (TextView) header.findViewById(R.id.tv_notice);
        mNotice.setGravity(android.view.Gravity.CENTER);
        mNotice.setText("下拉刷新");
        return header;
    }

    public void setHeaderTextColor(int color) {
        if (mNotice != null) mNotice.setTextColor(color);
    }

    /** headState: 1 back to pulling, 2 far enough to refresh on release, 0 no change. */
    @Override
    protected void onHeaderPrepareToRefresh(int moveY, int scale, int headState) {
        mLoading.refresh(scale);
        if (headState == 2) {
            mNotice.setText("释放立即刷新");
        } else if (headState == 1) {
            mNotice.setText("下拉刷新");
        }
    }

    @Override
    protected void onHeaderRefreshing() {
        mNotice.setText("正在刷新...");
        mLoading.startLoading();
    }

    /** Shows the result for a moment, then closes the header. */
    @Override
    protected void onHeaderDataLoadComplete(final boolean isSucess, int dataNum) {
        mLoading.stopLoading();
        mLoading.refresh(100);
        mNotice.setText(isSucess ? "刷新成功" : "刷新失败");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                headerRefreshComplete(isSucess);
            }
        }, RESULT_SHOW_TIME);
    }

    @Override
    protected void onHeaderComplete() {
        mLoading.stopLoading();
        mLoading.refresh(0);
        mNotice.setText("下拉刷新");
    }
}
