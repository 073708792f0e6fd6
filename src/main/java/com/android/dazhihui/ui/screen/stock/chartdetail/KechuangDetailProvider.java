/*
 * Chooses one of four label arrays for the detail panel. It branches first on whether the stock's
 * extended status marks a CDR, then on StockChartFragment.getLevel2Limit. Values are filled by the
 * interface's default utility path.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.util.Functions;

class KechuangDetailProvider implements ChartDetailProvider {
    @Override
    public String[] getDetailLabels(StockVo vo) {
        if (Functions.isCDR(vo.getStockExtendedStatus())) {
            // A true result selects the level2 variant of each array.
            if (StockChartFragment.getLevel2Limit(vo)) {
                return getResources().getStringArray(R.array.stock_chart_details_hide_kechuang_cdr_stock_level2);
            } else {
                return getResources().getStringArray(R.array.stock_chart_details_hide_kechuang_cdr_stock);
            }
        } else {
            if (StockChartFragment.getLevel2Limit(vo)) {
                return getResources().getStringArray(R.array.stock_chart_details_hide_kechuang_stock_level2);
            } else {
                return getResources().getStringArray(R.array.stock_chart_details_hide_kechuang_stock);
            }
        }
    }
}
