/*
 * Builds the detail rows for the index codes that DetailFactory sends here. getDetailLabels gives
 * the row labels from a string array. fillDetails writes display text into values and a colour
 * into colors at the same index, reading every figure from the StockVo and its api2206 block.
 * Slots 0 to 15 are filled in a fixed order that must match the label array. Price-like rows are
 * coloured against the previous close and the others use fixed constants, which a white scheme or
 * the white-only flag replaces at the end.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import android.support.annotation.NonNull;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

class CyIndexDetail implements ChartDetailProvider {
	@Override
	public String[] getDetailLabels(StockVo stockVo) {
		return getResources().getStringArray(R.array.minute_index_cy_sz_detail_array);
	}

	@Override
	public void fillDetails(@NonNull StockVo stockVo, @NonNull String[] details,
	                        @NonNull String[] values, @NonNull int[] colors) {
		// Prices and volumes come in as ints and longs; decimal is passed to every price formatter
		// so all price rows render with the same precision.
		int value = stockVo.getZxj();
		int decimal = stockVo.getmDecimalLen();
		int cp = stockVo.getCp();
		int open = stockVo.getmOp();
		long inOutMoney = stockVo.getmVol();
		int[] array = stockVo.getmData2939();
		long stockMoney = stockVo.getmTotalAmount();
		StockVo.Api2206 api2206 = stockVo.getApi2206Data();
		int up = stockVo.getmUp();
		int xsVol = stockVo.getmXsVol();
		int downTrend = stockVo.getmDp();
		int lb = stockVo.getmLb();
		ColorScheme colorScheme = AppSettings2.getScreenInfo().getColorScheme();
		boolean notShowLookFace = stockVo.isOnlyWhiteLookFace();

		String text; //界面赋值数据
		// 最新
		text = Drawer.formatPrice(value, decimal);
		values[0] = text;
		colors[0] = Drawer.getColor3(value, cp);

		// 涨跌额
		if (value == 0) {
			text = "--";
		} else {
			text = Drawer.formatPrice((value - cp), decimal);
		}
		values[1] = text;
		colors[1] = Drawer.getColor3(value, cp);

		// 开盘
		text = Drawer.formatPrice(open, decimal);
		values[2] = text;
		colors[2] = Drawer.getColor3(open, cp);

		// 总量
		text = Drawer.formatVolumn(inOutMoney);
		// Volume strings of five or more characters are shortened by Functions.formatVol; shorter
		// ones are shown as formatVolumn produced them.
		if (text.length() >= 5) {
			text = Functions.formatVol(text);
		}
		values[3] = text;
		colors[3] = -2628628;

		// Row 4 passes total volume plus array[6] as the first argument and array[6] alone as the
		// second to formatRate.
		text = Drawer.formatRate((inOutMoney + Drawer.parseLong(array[6])),
				Drawer.parseLong(array[6]));
		values[4] = text;
		colors[4] = -2628628;

		// 成交额
		text = Drawer.formatVolumn(stockMoney * 10000);
		text = Functions.formatVol(text);
		values[5] = text;
		colors[5] = -2699741;

		text = Drawer.formatVolumn(api2206.sumValue);
		text = Functions.formatVol(text);
		values[6] = text + "亿";
		colors[6] = -2699741;

		text = Drawer.format(up, decimal);
		values[7] = text;
		colors[7] = Drawer.getColor3(up, cp);


		// 均价
		int avgPrice = 0;
		// A zero average in the api2206 block falls back to the StockVo's own average price.
		if (api2206.avgPrice == 0) {
			avgPrice = stockVo.getmJj();
		} else {
			avgPrice = api2206.avgPrice;
		}
		text = Drawer.format(avgPrice, decimal);
		values[8] = text;
		colors[8] = Drawer.getColor3(avgPrice, cp);

		// 涨幅
		String strUpPercent = Drawer.formatRate2(value, cp);
		values[9] = strUpPercent;
		colors[9] = Drawer.getColor3(value, cp);

		// 昨收
		text = Drawer.formatPrice(cp, decimal);
		values[10] = text;
		colors[10] = -6776680;

		// 现手
		text = Drawer.formatVolumn(xsVol);
		if (text.length() >= 5) {
			text = formatDecimalTwo(text) + "万";
		}
		values[11] = text;
		colors[11] = -2628628;

		// Row 12 rates up minus downTrend against the previous close, e.g. up 120 and downTrend 80
		// pass 40 with cp.
		String diverge = Drawer.formatRate(up - downTrend, cp);
		values[12] = diverge;
		colors[12] = -2628628;

		// 量比
		text = Drawer.formatPrice(lb, 2);
		values[13] = text;
		colors[13] = -2628628;

		// When the circulation value is zero, slot 14 keeps whatever the caller's array already
		// held; only its colour is set.
		if (api2206.sumCirculationValue != 0) {
			// 总流通股市值
			text = Drawer.formatVolumn(api2206.sumCirculationValue);
			text = Functions.formatVol(text) + "亿";
			values[14] = text;
		}
		colors[14] = -2699741;

		text = Drawer.format(downTrend, decimal);
		values[15] = text;
		colors[15] = Drawer.getColor3(downTrend, cp);

		// Runs last so it overrides the fixed colours above, while the close-comparison colours in
		// slots 0, 1, 2, 7, 8, 9 and 15 are kept.
		if (colorScheme == ColorScheme.WHITE || notShowLookFace) {
			colors[3] = -14540254;
			colors[4] = -14540254;
			colors[5] = -14540254;
			colors[6] = -14540254;
			colors[10] = -14540254;
			colors[11] = -14540254;
			colors[12] = -14540254;
			colors[13] = -14540254;
			colors[14] = -14540254;
		}
	}
}
