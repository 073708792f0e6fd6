/*
 * Picks only the row labels for US quotes, with a separate array for type 10; the values come from
 * the interface's default fillDetails.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;

class UsDetail implements ChartDetailProvider {

	@Override
	public String[] getDetailLabels(StockVo stockVo) {
		if (stockVo.getType() == 10) {  // 美股ETF
			return getResources().getStringArray(R.array.stock_chart_details_hide_us_etf);
		} else {
			return getResources().getStringArray(R.array.stock_chart_details_hide_zhonggai_mingxing);
		}
	}
}
