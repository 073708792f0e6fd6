/*
 * Shows a three-tab header for account diagnosis. The buttons are inflated from a layout, and the
 * first is highlighted at construction. Each click reports its index (0, 1 or 2) to an optional
 * TitleSelectorListener before restyling the buttons. Only the selected button gets blue text and
 * the bottom-line drawable, while the other two are reset to gray text on the plain background.
 * The listener is not called for the initial selection, so a host has to show its first page
 * itself.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AccountDiagnosisTitleSelector extends LinearLayout implements View.OnClickListener {
    private Button mBtnPositionDiagnosis;
    private Button mBtnStockDiagnosis;
    private Button mBtnActionDiagnosis;
    /**
     * Optional; clicks still move the highlight when it is null.
     */
    private TitleSelectorListener mPositionDiagnosisTitleSelectorListener;

    /**
     * Receives the tapped tab's index, 0, 1 or 2, using the same numbering as setSelected.
     */
    public interface TitleSelectorListener {
        void positionDiagnosisTitleSelectorListener(int index);
    }

    public void setPositionDiagnosisTitleSelectorListener(TitleSelectorListener positionDiagnosisTitleSelectorListener) {
        this.mPositionDiagnosisTitleSelectorListener = positionDiagnosisTitleSelectorListener;
    }

    /**
     * The order matters. The layout must be inflated into this view before findViews can find the
     * buttons, and the buttons must exist before initData styles them and registerListener
     * attaches the click handler.
     */
    public AccountDiagnosisTitleSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.accountdoagnosis_title_selector_layout, this);
        findViews();
        initData();
        registerListener();
    }

    public void findViews() {
        mBtnPositionDiagnosis = (Button) findViewById(R.id.btn_positon);
        mBtnStockDiagnosis = (Button) findViewById(R.id.btn_stock);
        mBtnActionDiagnosis = (Button) findViewById(R.id.btn_action);
    }

    public void initData() {
        // Selects the first tab so the header never starts with all three buttons gray.
        setSelected(0);
    }

    public void registerListener() {
        mBtnPositionDiagnosis.setOnClickListener(this);
        mBtnStockDiagnosis.setOnClickListener(this);
        mBtnActionDiagnosis.setOnClickListener(this);
    }

    /**
     * Each case restyles all three buttons so no earlier highlight survives; an index outside 0 to
     * 2 changes nothing.
     */
    private void setSelected(int index) {
        switch (index) {
            case 0:
                mBtnPositionDiagnosis.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                mBtnPositionDiagnosis.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                mBtnStockDiagnosis.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                mBtnStockDiagnosis.setBackgroundResource(R.color.captial_analysis_bg);
                mBtnActionDiagnosis.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                mBtnActionDiagnosis.setBackgroundResource(R.color.captial_analysis_bg);
                break;
            case 1:
                mBtnStockDiagnosis.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                mBtnStockDiagnosis.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                mBtnPositionDiagnosis.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                mBtnPositionDiagnosis.setBackgroundResource(R.color.captial_analysis_bg);
                mBtnActionDiagnosis.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                mBtnActionDiagnosis.setBackgroundResource(R.color.captial_analysis_bg);
                break;
            case 2:
                mBtnActionDiagnosis.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                mBtnActionDiagnosis.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                mBtnPositionDiagnosis.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                mBtnPositionDiagnosis.setBackgroundResource(R.color.captial_analysis_bg);
                mBtnStockDiagnosis.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                mBtnStockDiagnosis.setBackgroundResource(R.color.captial_analysis_bg);
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Dispatches by view id: the listener is told first, then the highlight moves. A click
        // from any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_positon:
                if (mPositionDiagnosisTitleSelectorListener != null) {
                    mPositionDiagnosisTitleSelectorListener.positionDiagnosisTitleSelectorListener(0);
                }
                setSelected(0);
                break;
            case R.id.btn_stock:
                if (mPositionDiagnosisTitleSelectorListener != null) {
                    mPositionDiagnosisTitleSelectorListener.positionDiagnosisTitleSelectorListener(1);
                }
                setSelected(1);
                break;
            case R.id.btn_action:
                if (mPositionDiagnosisTitleSelectorListener != null) {
                    mPositionDiagnosisTitleSelectorListener.positionDiagnosisTitleSelectorListener(2);
                }
                setSelected(2);
                break;
            default:
                break;
        }
    }
}
