/*
 * Drives the placeholder row of a comment list. bind maps the adapter's load state onto either an
 * empty-content block or a PageLoadTip, and recolours that block for the active colour scheme. The
 * holder passes itself to the tip as the retry listener, so a tap in the error state comes back to
 * onClick, which asks the owning FragmentBBS to clear its data and request again.
 */
package com.android.dazhihui.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.FragmentBBS;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class EmptyHolder implements View.OnClickListener {
    private TextView btnEmpty;
    private ImageView ivEmpty;
    private View itemView;
    private RelativeLayout emptyRl;
    private PageLoadTip tip;
    private FragmentBBS fragmentBBS;
    private TextView tvEmpty;

    public EmptyHolder(View itemView, FragmentBBS fragmentBBS) {
        this.itemView = itemView;
        this.fragmentBBS = fragmentBBS;
        emptyRl = (RelativeLayout) itemView.findViewById(R.id.empty_rl);
        ivEmpty = (ImageView) itemView.findViewById(R.id.iv_empty);
        tvEmpty = (TextView) itemView.findViewById(R.id.tv_empty);
        btnEmpty = (TextView) itemView.findViewById(R.id.btn_empty);
        tip = (PageLoadTip) itemView.findViewById(R.id.pageloadTip);
    }

    public void bind(CommentListAdapter.ContentType2 contentType2, CommentListAdapter.LoadState state) {
        tvEmpty.setText("暂无内容");

        // The white scheme shows the icon fully opaque with black text at 0x4d alpha (about 30%).
        // Any other scheme dims the icon to 127 of 255 (about half) and uses opaque grey text.
        if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) {
            ivEmpty.setImageAlpha(255);
            tvEmpty.setTextColor(0x4d000000);
        } else {
            ivEmpty.setImageAlpha(127);
            tvEmpty.setTextColor(0xff888888);
        }

        // Only these three states are handled. Any other state keeps the visibility and tip from
        // the previous bind, which matters when the row is recycled.
        if (state == CommentListAdapter.LoadState.Empty) {
            emptyRl.setVisibility(View.VISIBLE);
            tip.cancal();
        } else if (state == CommentListAdapter.LoadState.Error) {
            emptyRl.setVisibility(View.GONE);
            tip.setPageReLoad("加载失败,点击重试", this);
        } else if (state == CommentListAdapter.LoadState.Loading) {
            emptyRl.setVisibility(View.GONE);
            tip.setPageLoading();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // A holder built without a fragment only records the tap.
        if (fragmentBBS != null) {
            fragmentBBS.clearDataAndRequest(false);
        }
    }
}
