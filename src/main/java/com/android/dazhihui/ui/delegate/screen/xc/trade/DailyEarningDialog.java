/*
 * Builds a dialog that shows document titles as underlined blue links above confirm and cancel
 * buttons, and sends every tap to one DialogClickListener. The constructor only stores the titles
 * and button labels. onCreate inflates the layout, then init binds the views, labels and handlers
 * and sizes the window. A document tap reports the title's array index, so the listener must map
 * it back to the same array. setClickListener must run before the user taps anything, because no
 * handler checks the listener for null.
 */
package com.android.dazhihui.ui.delegate.screen.xc.trade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 每日收益的dialog，展示协议文档列表及确认/取消按钮
 */
public class DailyEarningDialog extends Dialog {

    /**
     * Titles shown as links. A null array shows none, and each entry's position is the index
     * passed to onDocumentClick.
     */
    private String[] documentsName;
    private String confirmBtnText;
    private String cancelBtnText;

    private DialogClickListener mClickLsitenerInterface;
    private LinearLayout mProtocolLayout;
    private TextView mConfirmBtn;
    private TextView mCancelBtn;

    public DailyEarningDialog(Context context, String[] documentsName, String confirmBtnText, String cancelBtnText) {
        super(context);
        this.documentsName = documentsName;
        this.confirmBtnText = confirmBtnText;
        this.cancelBtnText = cancelBtnText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_earning_dialog_layout);
        init();
    }

    /**
     * Runs after setContentView, because the findViewById lookups need the inflated layout. Both
     * buttons share one handler class, which tells them apart by view id.
     */
    public void init() {
        mProtocolLayout = (LinearLayout) findViewById(R.id.protocol_layout);
        mConfirmBtn = (TextView) findViewById(R.id.confirm_btn);
        mCancelBtn = (TextView) findViewById(R.id.cancel_btn);
        mConfirmBtn.setText(confirmBtnText);
        mCancelBtn.setText(cancelBtnText);
        mConfirmBtn.setOnClickListener(new clickLsitener());
        mCancelBtn.setOnClickListener(new clickLsitener());
        protocalBook();
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // 宽度取屏幕宽度的90%
        lp.width = (int) (AppSettings2.getInstance().getScreenWidth() * 0.9);
        win.setAttributes(lp);
        win.setBackgroundDrawableResource(R.color.white_color);
    }

    /**
     * Adds one TextView per title to the protocol layout in array order. Each call adds new views
     * without clearing the layout's existing children.
     */
    public void protocalBook() {
        if (documentsName != null) {
            int len = documentsName.length;
            for (int i = 0; i < len; i++) {
                TextView tvParagraph = new TextView(getContext());
                tvParagraph.setTextSize(18);
                tvParagraph.setTextColor(Color.BLUE);
                tvParagraph.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvParagraph.getPaint().setAntiAlias(true);
                tvParagraph.setText(documentsName[i]);
                tvParagraph.setClickable(true);
                // Copies the loop counter into a final local so the anonymous listener keeps this
                // title's index; for example, the third title reports 2.
                final int index = i;
                tvParagraph.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Records the click with the analytics helper before calling the listener.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        mClickLsitenerInterface.onDocumentClick(index);
                    }
                });
                tvParagraph.setPadding(20, 10, 20, 0);
                mProtocolLayout.addView(tvParagraph);
            }
        }
    }

    /**
     * Replaces any earlier listener. Handlers read the field when a click happens, so the most
     * recently set listener receives it.
     */
    void setClickListener(DialogClickListener mClickLsitenerInterface) {
        this.mClickLsitenerInterface = mClickLsitenerInterface;
    }


    public interface DialogClickListener {
        void onConfirmClick();

        void onDocumentClick(int index);

        void onCancelClick();
    }

    private class clickLsitener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // A view id other than the two buttons matches no case, so the click is only tracked.
            switch (v.getId()) {
                case R.id.confirm_btn:
                    mClickLsitenerInterface.onConfirmClick();
                    break;
                case R.id.cancel_btn:
                    mClickLsitenerInterface.onCancelClick();
                    break;
            }
        }
    }
}
