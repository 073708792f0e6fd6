/*
 * Non-cancellable notice dialog that shows a text message and closes through its close area or its
 * OK button. The layout is inflated in onCreate, which wires both buttons to a single click
 * handler that dismisses the dialog.
 */
package com.android.dazhihui.ui.screen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AnchorNoticeDialog extends Dialog implements View.OnClickListener{

    private TextView mTvContent;
    private Context context;
    private View mContentView;

    public AnchorNoticeDialog(Context context) {
        this(context, R.style.dialog);
    }

    public AnchorNoticeDialog(Context context, int theme){
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContentView();
        setContentView(mContentView);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible. With the
        // back key and outside touches disabled, the two buttons are the user's only way out.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void getContentView() {
        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_anchor_notice_layout, null);
        mTvContent = (TextView) mContentView.findViewById(R.id.tv_content);
        mContentView.findViewById(R.id.ll_close).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_ok_btn).setOnClickListener(this);
    }

    /**
     * mTvContent is assigned only in onCreate, so call this after the dialog has been created, for
     * example after show(); before that it is still null.
     */
    public void setContent(String content) {
        mTvContent.setText(content);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.ll_close:
            case R.id.tv_ok_btn:
                dismiss();
                break;
        }
    }
}
