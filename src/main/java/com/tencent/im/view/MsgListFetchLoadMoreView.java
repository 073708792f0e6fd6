/*
 * Builds and updates the list row used for paging messages. createView makes a full-width frame
 * holding a 24dp spinner and a full-width failure text. convert shows one of them or neither,
 * according to the stored status. The status is set from outside through setLoadMoreStatus, and
 * convert must run again after each change for the row to show it.
 */
package com.tencent.im.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.im.util.ScreenUtil;
import com.tencent.im.viewholder.BaseViewHolder;

/**
 * The row shown above the messages (fetching older ones) or below them (loading newer ones): a
 * spinner while loading, a retry text after a failure, nothing otherwise.
 */
public class MsgListFetchLoadMoreView {
    /**
     * Only STATUS_LOADING and STATUS_FAIL make convert show anything; STATUS_DEFAULT and
     * STATUS_END both hide both children.
     */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    /**
     * Starts at STATUS_DEFAULT, so a row bound before any status is set stays empty.
     */
    private int loadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public View createView(ViewGroup parent) {
        FrameLayout layout = new FrameLayout(parent.getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progress = new ProgressBar(parent.getContext());
        int size = ScreenUtil.dip2px(24);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        lp.topMargin = lp.bottomMargin = ScreenUtil.dip2px(8);
        // convert finds the children by index, so the spinner must be added first (index 0) and
        // the failure text second (index 1); swapping these addView calls swaps what each status
        // shows.
        layout.addView(progress, lp);
        TextView fail = new TextView(parent.getContext());
        fail.setText("加载失败，点击重试");
        fail.setGravity(Gravity.CENTER);
        fail.setPadding(0, ScreenUtil.dip2px(8), 0, ScreenUtil.dip2px(8));
        layout.addView(fail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public void convert(BaseViewHolder holder) {
        ViewGroup layout = (ViewGroup) holder.getConvertView();
        layout.getChildAt(0).setVisibility(loadMoreStatus == STATUS_LOADING ? View.VISIBLE : View.GONE);
        layout.getChildAt(1).setVisibility(loadMoreStatus == STATUS_FAIL ? View.VISIBLE : View.GONE);
    }
}
