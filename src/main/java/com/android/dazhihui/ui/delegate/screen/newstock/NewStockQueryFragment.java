/*
 * Adapts the generic trade query fragment to six category codes. For those codes, show refreshes
 * the table after the base class's show. setQueryObj also sets query type 1 with start and end day
 * offsets of -6 and 0. Any other category keeps the base behavior unchanged.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import com.android.dazhihui.ui.delegate.model.screen.TradeNormalQueryFragment;

/**
 * 新股申购查询类
 */

public class NewStockQueryFragment extends TradeNormalQueryFragment {

    @Override
    public void show() {
        super.show();
        // The table does not exist before the view is created, so there is nothing to refresh yet.
        if (mTableLayout == null) {
            return;
        }
        if (mCategory == 12024 || mCategory == 12522
                || mCategory == 11148
                || mCategory == 12510
                || mCategory == 12924
                || mCategory == 12938) {
            refreshTable();
        }
    }

    @Override
    public QueryObj setQueryObj(QueryObj queryObj) {
        if (mCategory == 11148
                || mCategory == 12024
                || mCategory == 12510
                || mCategory == 12522
                || mCategory == 12924
                || mCategory == 12938) {
            queryObj.queryType = 1;
            queryObj.startDays = -6;//设置开始日期
            queryObj.endDays = 0;//设置结束日期
            return queryObj;
        }
        return queryObj;
    }
}
