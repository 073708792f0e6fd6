/*
 * Chart-detail provider for funds that returns one fixed label array resource and keeps the
 * interface's default fillDetails.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * 走势详情,基金
 */

class HideFundRows implements ChartDetailProvider {
    @Override
    public String[] getDetailLabels(StockVo stockVo) {
        return getResources().getStringArray(R.array.stock_chart_details_hide_fund);
    }
}
