/*
 * Bottom bar of four buttons that switches between the portfolio sections. Construction inflates
 * the layout into this LinearLayout, collects the buttons into mBottoms in order 0 to 3 to match
 * the TYPE_ constants, sets this view as their click listener, and clicks button 0. onClick maps a
 * button id to its index, moves the selected state through selectedIndex, and then reports the
 * index to the registered BottomMenuButtonChangeListener, if there is one.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 投资组合 底部按钮
 *
 */

public class PortfolioBottomWidget extends LinearLayout implements View.OnClickListener {

    public static final int TYPE_INVESTGROUP = 0;

    public static final int TYPE_CONSULTEXPERT = 1;

    public static final int TYPE_CLINICREPORT = 2;

    public static final int TYPE_PERSONCENTER = 3;

    private View[] mBottoms;

    /**
     * Starts at 0, the int default. selectedIndex treats -1 and Integer.MAX_VALUE as no current
     * selection.
     */
    private int mCurrentIndex;

    private BottomMenuButtonChangeListener mBottomMenuButtonChangeedListener;

    public PortfolioBottomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PortfolioBottomWidget(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.porfolio_main_bottom_layout, this);
        findViews();
        registerListener();
        // This click runs during construction, before any caller can set a listener, so button 0
        // becomes selected without a callback. Because mCurrentIndex is already 0, button 0 is
        // deselected and then reselected.
        mBottoms[0].performClick();
    }

    public void findViews() {
        // Slots follow the TYPE_ constants, which selectedIndex uses as array indexes.
        mBottoms = new View[4];

        mBottoms[0] = findViewById(R.id.bottom_menu_button_1);
        mBottoms[1] = findViewById(R.id.bottom_menu_button_2);
        mBottoms[2] = findViewById(R.id.bottom_menu_button_3);
        mBottoms[3] = findViewById(R.id.bottom_menu_button_4);

    }

    public void registerListener() {
        mBottoms[0].setOnClickListener(this);
        mBottoms[1].setOnClickListener(this);
        mBottoms[2].setOnClickListener(this);
        mBottoms[3].setOnClickListener(this);
    }
    /**
     * 自定义事件接口
     *
     */
    public interface BottomMenuButtonChangeListener {
        /**
         * Receives one of the TYPE_ constants after the selected state has already moved.
         */
        void onBottomMenuButtonChangeedListener(int buttonIndex);
    }

    /**
     * 选中图标后的回调函数
     */
    public void setBottomMenuButtonChangeedListener(BottomMenuButtonChangeListener listener) {
        mBottomMenuButtonChangeedListener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The analytics SDK records each click before the id is matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.bottom_menu_button_1:
                selectedIndex(TYPE_INVESTGROUP);
                if (mBottomMenuButtonChangeedListener != null) {
                    mBottomMenuButtonChangeedListener.onBottomMenuButtonChangeedListener(TYPE_INVESTGROUP);
                }
                break;
            case R.id.bottom_menu_button_2:
                selectedIndex(TYPE_CONSULTEXPERT);
                if (mBottomMenuButtonChangeedListener != null) {
                    mBottomMenuButtonChangeedListener.onBottomMenuButtonChangeedListener(TYPE_CONSULTEXPERT);
                }
                break;
            case R.id.bottom_menu_button_3:
                selectedIndex(TYPE_CLINICREPORT);
                if (mBottomMenuButtonChangeedListener != null) {
                    mBottomMenuButtonChangeedListener.onBottomMenuButtonChangeedListener(TYPE_CLINICREPORT);
                }
                break;
            case R.id.bottom_menu_button_4:
                selectedIndex(TYPE_PERSONCENTER);
                if (mBottomMenuButtonChangeedListener != null) {
                    mBottomMenuButtonChangeedListener.onBottomMenuButtonChangeedListener(TYPE_PERSONCENTER);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the old button's selected state, sets the new one, then stores next, without calling
     * the listener. Passing Integer.MAX_VALUE clears the selection: from index 2, button 2 is
     * deselected, nothing is selected, and mCurrentIndex becomes MAX_VALUE, so the next call skips
     * the deselect step. Any other value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public void selectedIndex(int next) {
        if (mCurrentIndex != -1 && mCurrentIndex != Integer.MAX_VALUE) {
            mBottoms[mCurrentIndex].setSelected(false);
        }
        if (next != Integer.MAX_VALUE) {
            mBottoms[next].setSelected(true);
        }

        mCurrentIndex = next;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }
}
