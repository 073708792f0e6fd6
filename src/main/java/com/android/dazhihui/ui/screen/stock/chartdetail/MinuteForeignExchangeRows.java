/*
 * Returns the fixed label array minute_foreign_exchange_detail_array for every stock and keeps the
 * interface's default fillDetails for the values.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * 分时
 * 外汇 走势详情
 */

class MinuteForeignExchangeRows implements ChartDetailProvider {
    @Override
    public String[] getDetailLabels(StockVo stockVo) {
        return getResources().getStringArray(R.array.minute_foreign_exchange_detail_array);
    }
}
