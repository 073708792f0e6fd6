/*
 * Returns the fixed futures label array and leaves filling to the interface's default path.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;

class FutureDetailProvider implements ChartDetailProvider {
    @Override
    public String[] getDetailLabels(StockVo vo) {
        return getResources().getStringArray(R.array.stock_chart_details_hide_goods_future);
    }
}
