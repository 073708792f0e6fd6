/*
 * Fills the detail rows for quotes in the market that Functions.isShenSanBan accepts. Index quotes
 * get their own label array and are handed to the interface's default fillDetails unchanged. Every
 * other quote gets slots 0 to 24 written from StockVo fields, the api2955 block and single bits of
 * the stock status word. Several rows turn character or integer codes into fixed text, and some
 * show "--" when SanBanFaXing or SanBanYaoYue matches the stock. Option types then have four money
 * rows replaced, and a white scheme finally overrides most colours.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import android.support.annotation.NonNull;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SanBanFaXing;
import com.android.dazhihui.ui.model.stock.SanBanYaoYue;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockChartDetailsUtil;

class SanBanDetail implements ChartDetailProvider {

	@Override
	public String[] getDetailLabels(StockVo stockVo) {
		// Must use the same isSanBanIndex test as fillDetails, so that the label count and the
		// filled slots stay aligned.
		if (Functions.isSanBanIndex(stockVo)) {
			return getResources().getStringArray(R.array.stock_chart_details_hide_sanban_index);
		} else {
			return getResources().getStringArray(R.array.minute_xsb_stock_detail_array);
		}
	}

	@Override
	public void fillDetails(@NonNull StockVo stockVo, @NonNull String[] details,
	                        @NonNull String[] values, @NonNull int[] colors) {
		// Index quotes stop here; the rest of the method assumes the 25-row non-index label array.
		if (Functions.isSanBanIndex(stockVo)) {
			ChartDetailProvider.super.fillDetails(stockVo, details, values, colors);  // 默认逻辑
			return;
		}
		int decimal = stockVo.getmDecimalLen();
		int cp = stockVo.getCp();
		int open = stockVo.getmOp();
		long inOutMoney = stockVo.getmVol();
		int[] array = stockVo.getmData2939();
		long stockMoney = stockVo.getmTotalAmount();
		int up = stockVo.getmUp();
		int diverge = stockVo.getmDp();
		ColorScheme colorScheme = AppSettings2.getScreenInfo().getColorScheme();
		boolean notShowLookFace = stockVo.isOnlyWhiteLookFace();
		StockVo.Api2955_4416 api2955 = stockVo.getApi2955_4416Data();
		long status = stockVo.getmStockStatus();
		char transformType = stockVo.getmTransferType();  // 转让类型(T=大宗交易。M=做市交易。B=集合+连续。C=集合竞价。O=其他)
		int stockClassify = stockVo.getmStockClassify();     // 股份分类(1=基础层。2=创新层。3=精选层。)
		int jj = stockVo.getmJj();
		long npVol = stockVo.getmNpVol();
		int traderNumber = stockVo.getmTraderNumber();
		int type = stockVo.getType();           // 股票类型
		int marketType = stockVo.getMarketType();   // 市场类型

		String text; //界面赋值数据
		// Slot 0 formats array[4] with the true flag, while slot 13 formats array[5] with false;
		// both are coloured against the previous close.
		text = Drawer.format(array[4], decimal);
		text = StockChartDetailsUtil.formatPrice(text, true, stockVo.getMarketType());
		values[0] = text;
		colors[0] = Drawer.getColor(array[4], cp);


		// Row 1 rates up minus diverge against the previous close, e.g. up 50 and diverge 20 pass
		// 30 with cp.
		String strUpPercent = Drawer.formatRate(up - diverge, cp);
		values[1] = strUpPercent;
		colors[1] = -2628628;

		// 委比
		text = Drawer.formatPrice(api2955.wb, 2);
		values[2] = text;
		colors[2] = Drawer.getFiveColor(api2955.wb);

		// 总量
		text = Drawer.formatVolumn(inOutMoney);
		if (text.length() >= 5) {
			text = Functions.formatVol(text);
		}
		values[3] = text;
		colors[3] = -11337729;

		// 成交额
		text = Drawer.formatVolumn(stockMoney);
		if (text.length() >= 5) {
			text = formatDecimalTwo(text) + "亿";
		} else {
			text = text + "万";
		}
		values[4] = text;
		colors[4] = -2699741;

		// Rows 5 and 6 multiply array[6] and array[7] by array[2] before formatting.
		text = Drawer.formatVolumn(Drawer.parseLong(array[6]) * array[2]);
		if (text.length() >= 5) {
			text = Functions.formatVol(text);
		}
		values[5] = text;
		colors[5] = -2699741;

		text = Drawer.formatVolumn(Drawer.parseLong(array[7]) * array[2]);
		if (text.length() >= 5) {
			text = Functions.formatVol(text);
		}
		values[6] = text;
		colors[6] = -2699741;

		// 市盈(动)
		String syd;
		syd = api2955.syl == 0 ? Drawer.formatPrice(api2955.syl, 2)
				: Drawer.formatPrice(api2955.syl, 2);
		values[7] = syd;
		colors[7] = -2628628;

		// 市盈(静)
		text = stockVo.getJtsyl();
		values[8] = text;
		colors[8] = -2628628;

		// 特殊标记
		if (SanBanFaXing.isSanBanFaXing(stockVo) || SanBanYaoYue.isSanBanYaoYue(stockVo)) {
			text = "--";
		} else {
			if (((status >> 9) & 0x01) == 1) {
				text = "首日挂牌";
			} else if (((status >> 10) & 0x01) == 1) {
				text = "新增股票挂牌";
			} else {
				text = "正常状态";
			}
		}
		values[9] = text;
		colors[9] = -2628628;

		// 转让类型(T=大宗交易。M=做市交易。B=集合+连续。C=集合竞价。O=其他)
		if (transformType == 'T') {
			values[10] = "大宗交易";
		} else if (transformType == 'M') {
			values[10] = "做市交易";
		} else if (transformType == 'B') {
			values[10] = "集合+连续";
		} else if (transformType == 'C') {
			values[10] = "集合竞价交易";
		} else if (transformType == 'O') {
			values[10] = "其他类型";
		}
		colors[10] = -2628628;

		// 股份分类(1=基础层。2=创新层。3=精选层。)
		if (stockClassify == 1) {
			values[11] = "基础层";
		} else if (stockClassify == 2) {
			values[11] = "创新层";
		} else if (stockClassify == 3) {
			values[11] = "精选层";
		}
		colors[11] = -2628628;

		// 除权除息 :
		text = "--";
		boolean isEquity;
		isEquity = ((status >> 6) & 0x01) == 1;                   //是否是除权
		boolean isInterest = ((status >> 7) & 0x01) == 1;        // 是否是除息
		if (!isEquity) {
			if (isInterest) {
				text = "除息";
			}
		} else {
			if (isInterest) {
				text = "除权除息";
			} else {
				text = "除权";
			}
		}
		values[12] = text;
		colors[12] = -2628628;

		text = Drawer.format(array[5], decimal);
		text = StockChartDetailsUtil.formatPrice(text, false, stockVo.getMarketType());
		values[13] = text;
		colors[13] = Drawer.getColor(array[5], cp);

//		均价
		text = Drawer.format(jj, decimal);
		values[14] = text;
		colors[14] = -2628628;

//		开盘
		text = Drawer.format(open, decimal);
		values[15] = text;
		colors[15] = Drawer.getColor(open, cp);


//		外盘
		text = Drawer.formatVolumn(inOutMoney - npVol);
		values[16] = text;
		colors[16] = -65536;

//      内盘
		text = Drawer.formatVolumn(npVol);
		values[17] = text;
		colors[17] = -11753174;

//		流通市值
		text = stockVo.getCirculationValue();
		values[18] = text;
		colors[18] = -2699741;

//		总市值
		text = stockVo.getTotalMarketValue();
		values[19] = text;
		colors[19] = -2699741;

//		市净率
		String syj;
		syj = api2955.sjl == 0 ? Drawer.formatPrice(api2955.sjl, 2)
				: Drawer.formatPrice(api2955.sjl, 2);
		values[20] = syj;
		colors[20] = -2628628;

//		市盈(TTM)
		text = stockVo.getTtmsyl();
		values[21] = text;
		colors[21] = -2628628;

//	    交易状态
		if (SanBanFaXing.isSanBanFaXing(stockVo) || SanBanYaoYue.isSanBanYaoYue(stockVo)) {
			text = "--";
		} else if ((status & 0x01) == 1 && ((status >> 8) & 0x01) == 0) {
			text = "停牌可申报";
		} else if ((status & 0x01) == 1 && ((status >> 8) & 0x01) == 1) {
			text = "停牌不可申报";
		} else {
			text = "正常交易";
		}
		values[22] = text;
		colors[22] = -2628628;

//		做市商
		text = traderNumber + "";
		values[23] = text;
		colors[23] = -2628628;

//	协议方式
		if (SanBanFaXing.isSanBanFaXing(stockVo) || SanBanYaoYue.isSanBanYaoYue(stockVo)) {
			text = "--";
		} else {
			// Shows "--" when nothing has traded and the reference price is zero, where the
			// reference is array[4] for non-'M' types and the previous close for 'M'; otherwise
			// 允许协议.
			if ((transformType != 'M') && (inOutMoney == 0) && (array[4] == 0)
					|| (transformType == 'M') && (inOutMoney == 0) && (cp == 0)) {
				text = "--";
			} else {
				text = "允许协议";
			}
		}
		values[24] = text;
		colors[24] = -2628628;

		// 股票期权
		if (Functions.isOptionsStock(type) || Functions.isCommentOption(type, marketType)) {
			values[18] = "--";
			colors[18] = -2699741;
			values[19] = "--";
			colors[19] = -2699741;
			values[5] = "--";
			colors[5] = -2699741;
			values[6] = "--";
			colors[6] = -2699741;
		}
		// Kept last so it wins over the colours above; slots 0, 2, 13, 15, 16 and 17 keep their
		// own colours.
		if (colorScheme == ColorScheme.WHITE || notShowLookFace) {
			colors[1] = -14540254;
			colors[3] = -14540254;
			colors[4] = -14540254;
			colors[5] = -14540254;
			colors[6] = -14540254;
			colors[7] = -14540254;
			colors[8] = -14540254;
			colors[9] = -14540254;
			colors[10] = -14540254;
			colors[11] = -14540254;
			colors[12] = -14540254;
			colors[14] = -14540254;
			colors[18] = -14540254;
			colors[19] = -14540254;
			colors[20] = -14540254;
			colors[21] = -14540254;
			colors[22] = -14540254;
			colors[23] = -14540254;
			colors[24] = -14540254;
		}
	}

}
