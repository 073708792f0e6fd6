/*
 * Returns the Level-2 or the standard ChuangYeBan label array, depending on
 * StockChartFragment.getLevel2Limit; fillDetails is not overridden here, so the interface's
 * default fills the values.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;

/**
 * 创业板level2
 */

public class ChuangYeBanLevel2DetailItems implements ChartDetailProvider {
    @Override
    public String[] getDetailLabels(StockVo stockVo) {
        return StockChartFragment.getLevel2Limit(stockVo)
                ? getResources().getStringArray(R.array.stock_chart_detail_hide_chuangyeban_level2)
                : getResources().getStringArray(R.array.stock_chart_detail_hide_chuangyeban);
    }
    
}
