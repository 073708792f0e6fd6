/*
 * A segmented three-button control over a frame that shows one of three content views, each
 * created on first selection and then reused. init inflates the layout, wires the buttons and
 * selects MYCAPTIAL_ZCTJ, so the Zctj view exists from construction, while the two
 * MyCaptialLjykZzcView instances exist only once their tab has been opened. setSelected is the
 * single switching path: it swaps the button backgrounds, replaces the frame content through
 * showView and notifies the listener. The parent scroll view and data type are handed to each
 * lazily built view when it is created, and setDataType also forwards later changes to whichever
 * of those views exist.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.rank.CapitalDataItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 资产分析：我的资产
 */

public class CaptialAnalPeriodMyCaptial extends LinearLayout implements View.OnClickListener {

    /**
     * Mode codes for setSelected and the listener, matching the buttons that use the left, middle
     * and right background shapes.
     */
    public static final int MYCAPTIAL_ZCTJ = 0;
    public static final int MYCAPTIAL_LJYK = 1;
    public static final int MYCAPTIAL_ZZC = 2;

    /**
     * -1 matches no mode, so the first setSelected(MYCAPTIAL_ZCTJ) from initData passes the
     * same-type check and actually builds and shows the view.
     */
    private int mType = -1;
    private Button mBtnZctj;
    private Button mBtnLjyk;
    private Button mBtnZzc;
    private FrameLayout mFrame;
    private MyCaptialZctjView mMyCaptialZctjView;
    private MyCaptialLjykZzcView mMyCaptialLjykView;
    private MyCaptialLjykZzcView mMyCaptialZzcView;

    /**
     * Can only be set after the constructor has run, so it never hears the initial MYCAPTIAL_ZCTJ
     * selection made by initData.
     */
    private MyCaptialModeListener mMyCaptialModeSelectedListener;
    /**
     * Read only when a MyCaptialLjykZzcView is created, so it must be set before the Ljyk or Zzc
     * tab is first opened; later calls do not reach views already built.
     */
    private ScrollView parentScrollView;

    /**
     * Starts at 0; showView copies the current value into each view it creates.
     */
    private int mDataType;

    public CaptialAnalPeriodMyCaptial(Context context) {
        super(context);
        init(context);
    }

    public CaptialAnalPeriodMyCaptial(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.captial_analsis_period_mycaptial, this);
        findViews();
        registerListener();
        initData();
    }

    private void findViews() {
        mBtnZctj = (Button) findViewById(R.id.btn_zctj);
        mBtnLjyk = (Button) findViewById(R.id.btn_ljyk);
        mBtnZzc = (Button) findViewById(R.id.btn_zzc);
        mFrame = (FrameLayout) findViewById(R.id.analysis_mycaptial_content);
    }

    private void registerListener() {
        mBtnZctj.setOnClickListener(this);
        mBtnLjyk.setOnClickListener(this);
        mBtnZzc.setOnClickListener(this);
    }

    private void initData() {
        setSelected(MYCAPTIAL_ZCTJ);
    }

    public void setMyCaptialModeSelectedListener(MyCaptialModeListener myCaptialModeSelectedListener) {
        this.mMyCaptialModeSelectedListener = myCaptialModeSelectedListener;
    }

    public void setParentScroll(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    public void setZctjData(String zzcBl, String kyxjBl, String sybzBl, String gszzBl, String zzcCkscBl, String fdyYk) {
        mMyCaptialZctjView.setData(zzcBl, kyxjBl, sybzBl, gszzBl, zzcCkscBl, fdyYk);
    }

    /**
     * Both list setters use the same MyCaptialLjykZzcView class and differ only in the second
     * argument: 0 here, 1 in setZzcData.
     */
    public void setLjykData(List<CapitalDataItem> list) {
        mMyCaptialLjykView.setData(list, 0);
    }

    public void setZzcData(List<CapitalDataItem> list) {
        mMyCaptialZzcView.setData(list, 1);
    }

    public void setDataType(int dataType) {
        // Setting the current value returns early, so it is not pushed to the child views again.
        if (mDataType == dataType) {
            return;
        }
        mDataType = dataType;

        // Views not yet created are skipped; showView gives them the current mDataType when it
        // builds them.
        if (mMyCaptialLjykView != null) {
            mMyCaptialLjykView.setDataType(mDataType);
        }
        if (mMyCaptialZzcView != null) {
            mMyCaptialZzcView.setDataType(mDataType);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.btn_zctj:
                setSelected(MYCAPTIAL_ZCTJ);
                break;
            case R.id.btn_ljyk:
                setSelected(MYCAPTIAL_LJYK);
                break;
            case R.id.btn_zzc:
                setSelected(MYCAPTIAL_ZZC);
                break;
        }
    }

    private void setSelected(int type) {

        // Reselecting the current mode returns before the backgrounds, the content or the listener
        // change, so repeated taps do nothing beyond analytics.
        if (mType == type) {
            return;
        }
        // Each case gives exactly one button its pressed shape and the other two their normal
        // selectors. An unknown type leaves the backgrounds as they were but is still stored,
        // shown and reported.
        switch (type) {
            case MYCAPTIAL_ZCTJ:
                mBtnZctj.setBackgroundResource(R.drawable.captial_analysis_data_selector_shape_left_pressed);
                mBtnLjyk.setBackgroundResource(R.drawable.captial_analysis_data_selector_middle_selector);
                mBtnZzc.setBackgroundResource(R.drawable.captial_analysis_data_selector_right_selector);
                break;
            case MYCAPTIAL_LJYK:
                mBtnZctj.setBackgroundResource(R.drawable.captial_analysis_data_selector_left_selector);
                mBtnLjyk.setBackgroundResource(R.drawable.captial_analysis_data_selector_shape_middle_pressed);
                mBtnZzc.setBackgroundResource(R.drawable.captial_analysis_data_selector_right_selector);
                break;
            case MYCAPTIAL_ZZC:
                mBtnZctj.setBackgroundResource(R.drawable.captial_analysis_data_selector_left_selector);
                mBtnLjyk.setBackgroundResource(R.drawable.captial_analysis_data_selector_middle_selector);
                mBtnZzc.setBackgroundResource(R.drawable.captial_analysis_data_selector_shape_right_pressed);
                break;
            default:
                break;
        }
        mType = type;
        showView(mType);

        if (mMyCaptialModeSelectedListener != null) {
            mMyCaptialModeSelectedListener.onMyCaptialModeSelectedListener(mType);
        }
    }

    private void showView(int type) {
        // The frame is cleared first so only the chosen view is attached; removed views stay in
        // their fields and are re-added later rather than rebuilt.
        mFrame.removeAllViews();
        switch (type) {
            case MYCAPTIAL_ZCTJ:
                if (mMyCaptialZctjView == null) {
                    mMyCaptialZctjView = new MyCaptialZctjView(getContext());
                }
                mFrame.addView(mMyCaptialZctjView);
                break;
            case MYCAPTIAL_LJYK:
                if (mMyCaptialLjykView == null) {
                    mMyCaptialLjykView = new MyCaptialLjykZzcView(getContext());
                    mMyCaptialLjykView.setParentScroll(parentScrollView);
                    mMyCaptialLjykView.setDataType(mDataType);
                }
                mFrame.addView(mMyCaptialLjykView);
                break;
            case MYCAPTIAL_ZZC:
                if (mMyCaptialZzcView == null) {
                    mMyCaptialZzcView = new MyCaptialLjykZzcView(getContext());
                    mMyCaptialZzcView.setParentScroll(parentScrollView);
                    mMyCaptialZzcView.setDataType(mDataType);
                }
                mFrame.addView(mMyCaptialZzcView);
                break;
            // An unknown type leaves the frame empty.
            default:
                break;
        }
    }

    public interface MyCaptialModeListener {
        void onMyCaptialModeSelectedListener(int type);
    }
}
