/*
 * Hosts one TradeQueryFragment whose category is 12298, so the table shows that query's reply.
 */
package com.android.dazhihui.ui.delegate.screen.xc.trade;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * 每日收益：已参与时（12298 应答 1011 为 1）打开，表格显示每日收益查询 12298 的应答。
 */
public class DailyEarning extends TradeBaseFragmentActivity {

    public static final int CATEGORY = 12298;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mTitle is assigned before super.onCreate runs, so it is in place for anything the base
        // setup reads.
        mTitle = "每日收益";
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseFragment createFragment(int index) {
        // index is not used: every call returns a new fragment with the same category argument.
        TradeQueryFragment fragment = new TradeQueryFragment();
        Bundle args = new Bundle();
        args.putInt("category", CATEGORY);
        fragment.setArguments(args);
        return fragment;
    }
}
