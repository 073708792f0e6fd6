/*
 * Exposes the StockVo that a chart draws its data from.
 */
package com.android.dazhihui.ui.screen.stock.chartview;

import com.android.dazhihui.ui.model.stock.StockVo;

public interface StockDataModelProvider {
    StockVo getDataModel();
}
