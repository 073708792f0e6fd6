/*
 * Fragment for the monthly statement screen in capital analysis; it only inflates its layout and
 * returns it, with no data loading or listeners.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseFragment;

/**
 * 资金分析中的月对账单界面
 */
public class MonthlyBillFragment extends NewTradeBaseFragment {
    private View mRootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment framework.
        mRootView = inflater.inflate(R.layout.captial_analysis_monthly_bill, container, false);


        return mRootView;
    }
}
