/*
 * A variant of the protocol dialog with a free on/off checkbox and no read tracking. The hint is
 * rendered as HTML, and the tip view and protocol list of the parent are not wired up here.
 * Confirm goes through when the box is ticked or when setInReadTime(true) has been called.
 * Otherwise it shows the same tip and keeps the dialog open.
 */
package com.android.dazhihui.ui.widget;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 对话框
 */
public class ProtocolContentBaseDialog extends ProtocolBaseDialog {

    /**
     * 是否在阅读时间
     */
    private boolean isInReadTime = false;

    /**
     * 设置是否在阅读时间
     *
     * @param inReadTime
     */
    public void setInReadTime(boolean inReadTime) {
        isInReadTime = inReadTime;
    }

    /**
     * Replaces the parent's setup rather than extending it. tvTip is not looked up here, so it
     * stays unset in this subclass.
     */
    @Override
    public void addElseView(View view) {
        imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
        tvHint = (TextView) view.findViewById(R.id.tvHint);
        if (!TextUtils.isEmpty(hint))
            tvHint.setText(Html.fromHtml(hint));
        imgCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Each tap flips the box, so a tick can also be taken back before confirming.
                if (isCheck) {
                    imgCheck.setBackgroundResource(R.drawable.news_comment_cbox_normal);
                    isCheck = false;
                } else {
                    imgCheck.setBackgroundResource(R.drawable.news_comment_cbox_checked);
                    isCheck = true;
                }
            }
        });
    }

    @Override
    public void clickDetail(View v) {
        if (v.getId() == R.id.confirm) {
            if (mConfirmListener != null) {
                // During read time, confirm is allowed even with the box unticked.
                if (!isCheck && !isInReadTime) {
                    doNotDismissAfterClickFlag = true;
                    showTip("提示", "阅读完以上协议,请打钩“" + tvHint.getText().toString() + "”");
                } else {
                    mConfirmListener.onListener();
                }
            }
        } else if (v.getId() == R.id.cancel) {
            if (mCancelListener != null) {
                mCancelListener.onListener();
            }
        }
        // The flag raised for the tip keeps this click from dismissing, then it resets so later
        // clicks dismiss.
        if (doNotDismissAfterClickFlag) {
            doNotDismissAfterClickFlag = false;
        } else
            dismiss();
    }

}
