/*
 * Inflates a layout holding three RingView instances and passes one float to each through setData.
 * findViews runs inside init, so the rings are available as soon as either constructor returns.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.dazhihui.R;

/**
 * 投资运营能力：资金使用率，平均仓位，平均持股天数
 */

public class CaptialAnalPeriodOperation extends LinearLayout {

    private RingView mRingViewZjlyl;
    private RingView mRingViewPjcw;
    private RingView mRingViewPjcgts;

    public CaptialAnalPeriodOperation(Context context) {
        super(context);
        init(context);
    }

    public CaptialAnalPeriodOperation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.captial_analsis_period_operation_layout, this);
        findViews();
    }

    private void findViews() {
        mRingViewZjlyl = (RingView) findViewById(R.id.ringview_zjlyl);
        mRingViewPjcw = (RingView) findViewById(R.id.ringview_pjcw);
        mRingViewPjcgts = (RingView) findViewById(R.id.ringview_pjcgts);
    }

    /**
     * Arguments map in order to the rings found as ringview_zjlyl, ringview_pjcw and
     * ringview_pjcgts. No range check is done here; each value goes to its RingView unchanged.
     */
    public void setData(float zjlyl, float pjcw, float pjcgts) {
        mRingViewZjlyl.setData(zjlyl);//资金使用率
        mRingViewPjcw.setData(pjcw);//平均仓位
        mRingViewPjcgts.setData(pjcgts);//平均持有天数
    }
}
