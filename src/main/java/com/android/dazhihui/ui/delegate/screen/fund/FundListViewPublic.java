/*
 * Query list screen. getExtraData maps the tag extra to a query category and title, and
 * createFragment hosts a TradeQueryFragment that receives that category as its argument.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * 基金查询列表：传入 tag 选查询，jjinfo 基金信息（11916）、femx 份额明细（11906）、jjzhcx 基金账户（11926）。
 */
public class FundListViewPublic extends TradeBaseFragmentActivity {

    @Override
    public void getExtraData(Bundle bundle) {
        String tag = bundle.getString("tag");
        if ("femx".equals(tag)) {
            mCategory = 11906;
            mTitle = FundMenu.HZ_FGMX;
        } else if ("jjzhcx".equals(tag)) {
            mCategory = 11926;
            mTitle = FundMenu.HZ_JJZHCX;
        } else {
            mCategory = 11916;
            mTitle = FundMenu.HZ_JJXX;
        }
    }

    @Override
    public BaseFragment createFragment(int index) {
        // Every fragment gets the same category argument, set earlier in getExtraData.
        TradeQueryFragment fragment = new TradeQueryFragment();
        Bundle args = new Bundle();
        args.putInt("category", mCategory);
        fragment.setArguments(args);
        return fragment;
    }
}
