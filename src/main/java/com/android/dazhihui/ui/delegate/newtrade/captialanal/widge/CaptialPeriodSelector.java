/*
 * A row of five period buttons (one, two and three months, half a year, a year) that keeps one of
 * them highlighted and reports the tapped period to a single listener. The constructor inflates
 * the layout, reads the style type from XML, then looks up the buttons, highlights the one-month
 * button and makes this view their click handler. A tap goes through onClick, which first notifies
 * the listener with a PERIOD_ACTION code and then calls setSelected to repaint all five buttons
 * for that code in the chosen style.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 自定义控件分析查询时间按钮选择器
 */
public class CaptialPeriodSelector extends LinearLayout implements View.OnClickListener {
    /**
     * Button references filled by findViews; every highlight change rewrites all five, so they
     * must be non-null before setSelected runs.
     */
    private Button mBtnHalfYear;
    private Button mBtnMonth;
    private Button mBtn2Months;
    private Button mBtn3Months;
    private Button mBtnYear;
    /**
     * Single receiver of period codes; while it is null, taps only change the highlight.
     */
    private PeriodSelectorListener mCaptialPeriodSelectorListener;
    /**
     * Style type read from XML and fixed after construction: TYPE0 and TYPE1 pick the two
     * highlight schemes in setSelected, and any other value leaves the buttons untouched.
     */
    private int mType;
    /**
     * Codes 0 to 4, ordered from shortest to longest period, are what PeriodSelectorListener
     * receives and what setSelected switches on.
     */
    public static final int PERIOD_ACTION_MONTH = 0;
    public static final int PERIOD_ACTION_2MONTHS = 1;
    public static final int PERIOD_ACTION_3MONTHS = 2;
    public static final int PERIOD_ACTION_HALFYEAR = 3;
    public static final int PERIOD_ACTION_YEAR = 4;
    /**
     * TYPE0 paints a segmented bar with left, middle and right end shapes; TYPE1 marks the
     * selection with blue text and a bottom-line background on an otherwise gray row.
     */
    public static final int TYPE0 = 0;
    public static final int TYPE1 = 1;

    public CaptialPeriodSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root adds the buttons as children, which findViews needs
        // before it can find them.
        LayoutInflater.from(context).inflate(R.layout.captial_analsis_period_selector_layout, this);
        // The TypedArray is recycled once the type is read. Attribute index 0 is assumed to be the style type
        // and defaults to TYPE0 when unset.
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.CaptialPeriodSelector);
        mType = attr.getInteger(0, TYPE0);
        attr.recycle();
        // Order matters: the buttons must be found before initData paints them, and mType must
        // already be read because setSelected branches on it.
        findViews();
        initData();
        registerListener();
    }

    /**
     * Each id must exist in the inflated layout, otherwise the field stays null and the first
     * setSelected call fails.
     */
    public void findViews() {
        mBtnMonth = (Button) findViewById(R.id.btn_month);
        mBtn2Months = (Button) findViewById(R.id.btn_2months);
        mBtn3Months = (Button) findViewById(R.id.btn_3months);
        mBtnHalfYear = (Button) findViewById(R.id.btn_halfyear);
        mBtnYear = (Button) findViewById(R.id.btn_year);
    }

    /**
     * Sets only the visual default; the listener is not called here, and none can have been set
     * yet during construction.
     */
    public void initData() {
        setSelected(PERIOD_ACTION_MONTH);  //默认选择一个月
    }

    public void registerListener() {
        // One handler serves all five buttons and tells them apart by view id in onClick.
        mBtnMonth.setOnClickListener(this);
        mBtn2Months.setOnClickListener(this);
        mBtn3Months.setOnClickListener(this);
        mBtnHalfYear.setOnClickListener(this);
        mBtnYear.setOnClickListener(this);
    }

    /**
     * Repaints every button rather than just the old and new ones, so no previous selection needs
     * tracking; a code outside 0 to 4 changes nothing.
     */
    private void setSelected(int selectedNumber) {
        switch (selectedNumber) {
            case PERIOD_ACTION_MONTH:
                if (mType == TYPE0) {
                    // In TYPE0 each button keeps its positional shape (left for the first, right
                    // for the last, middle otherwise) and only the selected one gets the pressed
                    // variant.
                    mBtnMonth.setBackgroundResource(R.drawable.captial_analysis_data_selector_shape_left_pressed);
                    mBtn2Months.setBackgroundResource(R.drawable.captial_analysis_data_selector_middle_selector);
                    mBtn3Months.setBackgroundResource(R.drawable.captial_analysis_data_selector_middle_selector);
                    mBtnHalfYear.setBackgroundResource(R.drawable.captial_analysis_data_selector_middle_selector);
                    mBtnYear.setBackgroundResource(R.drawable.captial_analysis_data_selector_right_selector);
                } else if (mType == TYPE1) {
                    // In TYPE1 the selected button gets blue text and the bottom-line drawable
                    // while the others get gray text on the analysis background color.
                    mBtnMonth.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                    mBtnMonth.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                    mBtn2Months.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    mBtn2Months.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtn3Months.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    mBtn3Months.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtnHalfYear.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtnHalfYear.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    mBtnYear.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtnYear.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                }
                break;
            case PERIOD_ACTION_2MONTHS:
                if (mType == TYPE0) {
                    mBtnMonth.setBackgroundResource(R.drawable.captial_analysis_data_selector_left_selector);
                    mBtn2Months.setBackgroundResource(R.drawable.captial_analysis_data_selector_shape_middle_pressed);
                    mBtn3Months.setBackgroundResource(R.drawable.captial_analysis_data_selector_middle_selector);
                    mBtnHalfYear.setBackgroundResource(R.drawable.captial_analysis_data_selector_middle_selector);
                    mBtnYear.setBackgroundResource(R.drawable.captial_analysis_data_selector_right_selector);
                } else if (mType == TYPE1) {
                    mBtn2Months.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                    mBtn2Months.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                    mBtnMonth.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    mBtnMonth.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtn3Months.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    mBtn3Months.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtnHalfYear.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtnHalfYear.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    mBtnYear.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtnYear.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                }
                break;
            case PERIOD_ACTION_3MONTHS:
                if (mType == TYPE0) {
                    mBtnMonth.setBackgroundResource(R.drawable.captial_analysis_data_selector_left_selector);
                    mBtn2Months.setBackgroundResource(R.drawable.captial_analysis_data_selector_middle_selector);
                    mBtn3Months.setBackgroundResource(R.drawable.captial_analysis_data_selector_shape_middle_pressed);
                    mBtnHalfYear.setBackgroundResource(R.drawable.captial_analysis_data_selector_middle_selector);
                    mBtnYear.setBackgroundResource(R.drawable.captial_analysis_data_selector_right_selector);
                } else if (mType == TYPE1) {
                    // Example: a tap on btn_3months in TYPE1 arrives here with code 2, so the
                    // three-month button turns blue and the other four go gray.
                    mBtn3Months.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                    mBtn3Months.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                    mBtnMonth.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    mBtnMonth.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtn2Months.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    mBtn2Months.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtnHalfYear.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtnHalfYear.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    mBtnYear.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtnYear.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                }
                break;
            case PERIOD_ACTION_HALFYEAR:
                if (mType == TYPE0) {
                    mBtnMonth.setBackgroundResource(R.drawable.captial_analysis_data_selector_left_selector);
                    mBtn2Months.setBackgroundResource(R.drawable.captial_analysis_data_selector_middle_selector);
                    mBtn3Months.setBackgroundResource(R.drawable.captial_analysis_data_selector_middle_selector);
                    mBtnHalfYear.setBackgroundResource(R.drawable.captial_analysis_data_selector_shape_middle_pressed);
                    mBtnYear.setBackgroundResource(R.drawable.captial_analysis_data_selector_right_selector);
                } else if (mType == TYPE1) {
                    mBtnHalfYear.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                    mBtnHalfYear.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                    mBtnMonth.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    mBtnMonth.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtn2Months.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    mBtn2Months.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtn3Months.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtn3Months.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    mBtnYear.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtnYear.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                }
                break;
            case PERIOD_ACTION_YEAR:
                if (mType == TYPE0) {
                    mBtnMonth.setBackgroundResource(R.drawable.captial_analysis_data_selector_left_selector);
                    mBtn2Months.setBackgroundResource(R.drawable.captial_analysis_data_selector_middle_selector);
                    mBtn3Months.setBackgroundResource(R.drawable.captial_analysis_data_selector_middle_selector);
                    mBtnHalfYear.setBackgroundResource(R.drawable.captial_analysis_data_selector_middle_selector);
                    // The last button uses the right-end pressed shape, unlike the middle-pressed
                    // shape of the three inner buttons.
                    mBtnYear.setBackgroundResource(R.drawable.captial_analysis_data_selector_shape_right_pressed);
                } else if (mType == TYPE1) {
                    mBtnYear.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                    mBtnYear.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                    mBtnMonth.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    mBtnMonth.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtn2Months.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    mBtn2Months.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtn2Months.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    mBtn3Months.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtn3Months.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    mBtnHalfYear.setBackgroundResource(R.color.captial_analysis_bg);
                    mBtnHalfYear.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setCaptialPeriodSelectorListener(PeriodSelectorListener periodSelectorListener) {
        this.mCaptialPeriodSelectorListener = periodSelectorListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Reports the click to the analytics tracking helper before any handling of its own.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // Ids other than the five buttons match no case and are ignored.
        switch (view.getId()) {
            case R.id.btn_month:
                if (mCaptialPeriodSelectorListener != null) {
                    // The listener runs before the highlight changes, so it sees the old button
                    // state; tapping the already selected button calls it again with the same
                    // code.
                    mCaptialPeriodSelectorListener.periodSelectorListener(PERIOD_ACTION_MONTH);
                }
                setSelected(PERIOD_ACTION_MONTH);
                break;
            case R.id.btn_2months:
                if (mCaptialPeriodSelectorListener != null) {
                    mCaptialPeriodSelectorListener.periodSelectorListener(PERIOD_ACTION_2MONTHS);
                }
                setSelected(PERIOD_ACTION_2MONTHS);
                break;
            case R.id.btn_3months:
                if (mCaptialPeriodSelectorListener != null) {
                    mCaptialPeriodSelectorListener.periodSelectorListener(PERIOD_ACTION_3MONTHS);
                }
                setSelected(PERIOD_ACTION_3MONTHS);
                break;
            case R.id.btn_halfyear:
                if (mCaptialPeriodSelectorListener != null) {
                    mCaptialPeriodSelectorListener.periodSelectorListener(PERIOD_ACTION_HALFYEAR);
                }
                setSelected(PERIOD_ACTION_HALFYEAR);
                break;
            case R.id.btn_year:
                if (mCaptialPeriodSelectorListener != null) {
                    mCaptialPeriodSelectorListener.periodSelectorListener(PERIOD_ACTION_YEAR);
                }
                setSelected(PERIOD_ACTION_YEAR);
                break;
        }
    }

    /**
     * Callback for period taps; action is one of the PERIOD_ACTION codes, from 0 for one month up
     * to 4 for a year.
     */
    public interface PeriodSelectorListener {
        void periodSelectorListener(int action);
    }
}
