/*
 * Hosts a single date-range query page. getExtraData chooses the category and title from the type
 * extra, and createFragment passes that category to a HistoryFragment as its argument.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundMenu;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * 按日期查询的委托与成交：传入 type 为 fundDeledate 时是基金委托查询（11908），tradeHistory 时是基金历史成交（11912）。
 * 起止日期（1022/1023）默认为近一周，可在页面上改。
 */
public class EntrustTable_history extends TradeBaseFragmentActivity {

    @Override
    public void getExtraData(Bundle bundle) {
        // Any value other than tradeHistory, including a missing type, gives the fund order query
        // 11908.
        if ("tradeHistory".equals(bundle.getString("type"))) {
            mCategory = 11912;
            mTitle = FundMenu.HZ_LSCJ;
        } else {
            mCategory = 11908;
            mTitle = FundMenu.HZ_WTCX;
        }
    }

    @Override
    public BaseFragment createFragment(int index) {
        TradeQueryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putInt("category", mCategory);
        fragment.setArguments(args);
        return fragment;
    }

    /** 按起止日期查询的表 */
    public static class HistoryFragment extends TradeQueryFragment {

        @Override
        public QueryObj setQueryObj(QueryObj obj) {
            // Sets the query to a history query whose default range runs from a week before
            // through today.
            obj.queryType = HISTORY_QUERY;
            obj.startDays = DATE_WEEK_BEFORE;
            obj.endDays = DATE_TODAY;
            return obj;
        }
    }
}
