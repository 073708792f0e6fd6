/*
 * Shows a small popup with two text entries above an anchor view, and forwards each tapped entry
 * to the caller's listener after recording the click with the analytics helper. The constructor
 * inflates the layout and fixes the popup height in init, and show later reads that height to
 * place the window.
 */
package com.android.dazhihui.ui.huixinhome.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PublishMorePopupWindow extends FixedPopupWindow implements View.OnClickListener {
    private OnChildClickListener mListener;
    private TextView mPcPublishIntro;
    private TextView mXieyi;

    public interface OnChildClickListener {
        void onItemClick(View view);
    }

    private View rootView;
    private Context mContext;

    public PublishMorePopupWindow(Context mContext, OnChildClickListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.publish_more_popupwindow_layout, null);
        // The colour value is zero, so the popup background is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0x0000000));
        setContentView(rootView);
        // Kept in the field as well, because show needs this pixel height to place the popup's
        // bottom at the anchor's top.
        height = mContext.getResources().getDimensionPixelOffset(R.dimen.dip100);
        this.setHeight(height);
        this.setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
        // 设置可触
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        mPcPublishIntro = ((TextView) rootView.findViewById(R.id.pc_publish_intro));
        mXieyi = ((TextView) rootView.findViewById(R.id.xieyi));
        mPcPublishIntro.setOnClickListener(this);
        mXieyi.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Both entries report through the same callback, so the listener tells them apart by the
        // view it receives.
        mListener.onItemClick(v);
    }

    private int height;

    public void show(View parent, View anchor) {
        Rect rect = new Rect();
        // 获取控件在屏幕中的位置
        anchor.getGlobalVisibleRect(rect);
        // Zero is an unspecified measure spec, so the content reports its natural width even
        // before the popup has been shown.
        rootView.measure(0, 0);
        int px = rootView.getMeasuredWidth();
        // Right-aligns the popup with the anchor, minus a fixed pixel shift; for example, with the
        // anchor's right edge at 1000 and content 300 wide, x becomes 590.
        int k = rect.right - px - 110;
        // For example, with the anchor's top at 1800 and a height of 300, y becomes 1500, so the
        // popup sits just above the anchor.
        int y = rect.top - height;
        showAtLocation(parent, Gravity.TOP, k, y);
    }


}
