/*
 * Fills slots 0 to 19 for the SH000001 quote that DetailFactory routes here. It follows the same
 * pattern as the other index provider and adds rows for rising and falling counts from the api2206
 * block. It also adds outer and inner volume, read from the last minute row of the StockVo's
 * buy/sell array. Price-like rows are coloured against the previous close and the rest use fixed
 * constants, which a white scheme or the white-only flag replaces at the end.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import android.support.annotation.NonNull;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

class ShIndexDetail implements ChartDetailProvider {
	@Override
	public String[] getDetailLabels(StockVo stockVo) {
		return getResources().getStringArray(R.array.minute_index_sz_detail_array);
	}

	@Override
	public void fillDetails(@NonNull StockVo stockVo, @NonNull String[] details,
	                        @NonNull String[] values, @NonNull int[] colors) {
		int value = stockVo.getZxj();
		int decimal = stockVo.getmDecimalLen();
		int cp = stockVo.getCp();
		int open = stockVo.getmOp();
		long inOutMoney = stockVo.getmVol();
		int[] array = stockVo.getmData2939();
		long stockMoney = stockVo.getmTotalAmount();
		StockVo.Api2206 api2206 = stockVo.getApi2206Data();
		int up = stockVo.getmUp();
		// The minute count picks the last row of getMinBSVol for the outer and inner volume rows
		// below.
		int count = stockVo.getMinLength();
		int xsVol = stockVo.getmXsVol();
		int downTrend = stockVo.getmDp();
		int lb = stockVo.getmLb();
		ColorScheme colorScheme = AppSettings2.getScreenInfo().getColorScheme();
		boolean notShowLookFace = stockVo.isOnlyWhiteLookFace();
		String text;  // 界面赋值数据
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
		// Opening price is coloured by the open itself against the previous close.
		colors[2] = Drawer.getColor3(open, cp);

		// 总量
		text = Drawer.formatVolumn(inOutMoney);
		if (text.length() >= 5) {
			text = Functions.formatVol(text);
		}
		values[3] = text;
		colors[3] = -2628628;

		// Row 4 passes total volume plus array[6] and array[6] alone to formatRate.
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

		// 涨家
		text = stockVo.getApi2206Data().riseNum + "家";
		values[8] = text;
		colors[8] = -2293760;

		// 外盘
		int waipan = 0;
		// The guard skips a count of 0 and any count past the array length, leaving 0; e.g. a
		// count of 3 with five rows reads buysell[2][0].
		if ((count != 0) && (count <= stockVo.getMinBSVol().length)) {
			int[][] buysell = stockVo.getMinBSVol();
			waipan = buysell[count - 1][0];
		}
		text = Functions.formatVol(waipan + "");
		values[9] = text;
		colors[9] = -2293760;

		// 均价
		int avgPrice = 0;
		// A zero average in the api2206 block falls back to the StockVo's own average price.
		if (api2206.avgPrice == 0) {
			avgPrice = stockVo.getmJj();
		} else {
			avgPrice = api2206.avgPrice;
		}
		text = Drawer.format(avgPrice, decimal);
		values[10] = text;
		colors[10] = Drawer.getColor3(avgPrice, cp);

		// 涨幅
		String strUpPercent = Drawer.formatRate2(value, cp);
		values[11] = strUpPercent;
		colors[11] = Drawer.getColor3(value, cp);

		// 昨收
		text = Drawer.formatPrice(cp, decimal);
		values[12] = text;
		colors[12] = -6776680;

		// 现手
		text = Drawer.formatVolumn(xsVol);
		if (text.length() >= 5) {
			text = formatDecimalTwo(text) + "万";
		}
		values[13] = text;
		colors[13] = -2628628;

		String diverge = Drawer.formatRate(up - downTrend, cp);
		values[14] = diverge;
		colors[14] = -2628628;

		// 量比
		text = Drawer.formatPrice(lb, 2);
		values[15] = text;
		colors[15] = -2628628;

		// With a zero circulation value, slot 16 keeps whatever the caller's array held; only its
		// colour is set.
		if (api2206.sumCirculationValue != 0) {
			// 总流通股市值
			text = Drawer.formatVolumn(api2206.sumCirculationValue);
			text = Functions.formatVol(text) + "亿";
			values[16] = text;
		}
		colors[16] = -2699741;

		text = Drawer.format(downTrend, decimal);
		values[17] = text;
		colors[17] = Drawer.getColor3(downTrend, cp);

		// 下跌家数
		text = stockVo.getApi2206Data().downNum + "家";
		values[18] = text;
		colors[18] = -15878144;

		//  内盘
		int neipan = 0;
		if ((count != 0) && (count <= stockVo.getMinBSVol().length)) {
			int[][] buysell = stockVo.getMinBSVol();
			neipan = buysell[count - 1][1];
		}
		text = Functions.formatVol(neipan + "");
		values[19] = text;
		colors[19] = -15878144;

		// Runs last; slots 0 to 2, 7 to 11 and 17 to 19 keep the colours set above.
		if (colorScheme == ColorScheme.WHITE || notShowLookFace) {
			colors[3] = -14540254;
			colors[4] = -14540254;
			colors[5] = -14540254;
			colors[6] = -14540254;
			colors[12] = -14540254;
			colors[13] = -14540254;
			colors[14] = -14540254;
			colors[15] = -14540254;
			colors[16] = -14540254;
		}
	}

}
