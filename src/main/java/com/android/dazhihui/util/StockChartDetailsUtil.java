/*
 * Turns a StockVo into display text, and on one path also a color, for the labelled cells of a
 * stock detail panel. fillValue sends each label through getTopValue, which matches labels ending
 * in a colon and returns only text. fillValueAndColor builds one Data holder and passes it to
 * fillHideDetailValue once per label. That method matches labels without a colon and writes a
 * value and an int color into the holder, which the caller then copies into its arrays. Both
 * switches share the helpers further down, which read quote fields and the 2939, 2206, 2955_4416,
 * 3216/3217, 3302/3304, 3312/3314 and 3329 data of StockVo. Both switches log every label whose
 * result is still "--".
 */
package com.android.dazhihui.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.model.stock.Stock3216Vo;
import com.android.dazhihui.ui.model.stock.Stock3217Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;

import java.util.List;

public class StockChartDetailsUtil {
	/**
	 * Log tag for the messages both switches write for unmatched labels and empty values.
	 */
	public static final String TAG = "StockChartDetails";

	/**
	 * Mutable holder reused for all labels in one fillValueAndColor call. name is the input; value
	 * and color are the outputs written by fillHideDetailValue and the calc helpers. stock and
	 * lookFace stay fixed for the whole call.
	 */
	private static class Data {
		String value;
		int color;
		ColorScheme lookFace;
		String name;
		StockVo stock;
		/**
		 * Reads the skin once here, so every cell of one fillValueAndColor call is colored for the
		 * same skin. A stock flagged isOnlyWhiteLookFace is treated as WHITE whatever the app
		 * setting is.
		 */
		private Data(@NonNull StockVo stock) {
			// 获取当前皮肤
			lookFace = stock.isOnlyWhiteLookFace() ? ColorScheme.WHITE : AppSettings2.getInstance().getLookFace();
			this.stock = stock;
		}
	}

	/**
	 * Placeholder text for a missing value. Results equal to it are logged, and several helpers
	 * compare against it, so changing it changes which cells count as empty.
	 */
	private static final String EMPTY = "--";

	/**
	 * 填充标题对应的内容
	 * @param stockVo 数据源
	 * @param names 标题文字
	 * @param values 标题内容，此方法直接填写进此参数
	 */
	public static void fillValue(@NonNull StockVo stockVo, @NonNull String[] names, @NonNull String[] values) {
		// Labels and values line up by index, so values must have at least names.length slots or
		// the loop throws. A null entry in names yields "--".
		int length = names.length;
		String name;
		for (int i = 0; i < length; i++) {
			name = names[i];
			values[i] = getTopValue(stockVo, name);
		}
	}

	/**
	 * 填充标题对应的内容和颜色
	 * @param stockVo 数据源
	 * @param names 标题文字
	 * @param values 标题内容，此方法直接填写进此参数
	 * @param colors 标题内容对应的颜色，此方法直接填写进此参数
	 */
	public static void fillValueAndColor(@NonNull StockVo stockVo, @NonNull String[] names, @NonNull String[] values,
			@NonNull int[] colors) {
		int length = names.length;
		// One Data is created per call and reused for every label. fillHideDetailValue resets
		// value and color at the start of each pass, so no result leaks into the next cell.
		Data data = new Data(stockVo);
		for (int i = 0; i < length; i++) {
			data.name = names[i];
			fillHideDetailValue(data);
			// Copies the results out before the next iteration overwrites the shared holder;
			// colors must also be at least as long as names.
			values[i] = data.value;
			colors[i] = data.color;
		}
	}

	/**
	 * Text-only lookup for labels written with a trailing colon, such as "最高:"; labels without a
	 * colon are handled by fillHideDetailValue. A null label, an unknown label, or a label that
	 * does not fit the stock (a bond field on a non-bond, for example) returns "--".
	 */
	private static String getTopValue(@NonNull StockVo stock, @Nullable String label) {
		String value = EMPTY;
		if (label != null) {
			switch (label) {
			// 今开
			case "今开:":
			case "开盘:":
				// Prices go through Drawer.formatPrice with getmDecimalLen as the second argument;
				// the 量比 case below passes a fixed 2 instead.
				value = Drawer.formatPrice(stock.getmOp(), stock.getmDecimalLen());
				break;

			// 昨结
			case "昨结:":
			case "昨收:":
				value = getClose(stock);
				break;

			// 最高
			case "最高:":
				value = Drawer.formatPrice(stock.getmUp(), stock.getmDecimalLen());
				break;

			// 最低
			case "最低:":
				value = Drawer.formatPrice(stock.getmDp(), stock.getmDecimalLen());
				break;

			// 量比
			case "量比:":
				value = Drawer.formatPrice(stock.getmLb(), 2);
				break;

			// 市盈率
			case "市盈:":
			case "市盈率:":
				value = getShiyinglv(stock);
				break;

			// 金额
			case "金额:":
			case "总额:":
				value = getTotalAmout(stock);
				break;

			// 换手
			case "换手:":
				value = getHuanshou(stock);
				break;

			// 转股溢价率
			case "溢价率:":
				// Convertible-bond fields come from getStock3329Vo, looked up by Chinese key; for
				// any other stock the value stays "--".
				if (Functions.isConvertibleBond(stock)) {
					value = stock.getStock3329Vo().getData("转股溢价比例");
				}
				break;

			// 转股价值
			case "转股价值:":
				if (Functions.isConvertibleBond(stock)) {
					value = stock.getStock3329Vo().getData("转股价值");
				}
				break;

			// 总量(股)
			case "总量(股):":
			case "总量(份):":
				value = getTotalVolKeChuang(stock);
				break;

			// 总手
			case "总手:":
				value = getTotalVol(stock);
				break;

			// 买
			case "买:":
				// 判断是否是外汇
				if (Functions.isForeignExchange(stock)) {
					// 获取外汇的买卖盘口数据
					int[] dealsData = stock.get2940DealsData();
					int[] data2939 = stock.getmData2939();
					// 若全部数据都有
					if (dealsData != null && data2939 != null && data2939.length > 0 && dealsData.length > 0) {
						// Index (length >> 2) << 1 picks an even slot from dealsData: for a
						// 20-element array it is 5 << 1 = 10. data2939[1] is the second argument
						// to Drawer.format. The "买" case in fillHideDetailValue uses the same
						// indexing.
						value = Drawer.format(dealsData[(dealsData.length >> 2) << 1], data2939[1]);
					}
				}
				break;

			// 卖
			case "卖:":
				// 判断是否是外汇
				if (Functions.isForeignExchange(stock)) {
					// 获取外汇的买卖盘口数据
					int[] dealsData = stock.get2940DealsData();
					int[] data2939 = stock.getmData2939();
					// 若全部数据都有
					if (dealsData != null && data2939 != null && data2939.length > 0 && dealsData.length > 0) {
						// For a 20-element array buySize starts at 5. With 2940 data it becomes 4,
						// which reads index 8; with other data it becomes 0, which reads index 0.
						int buySize = dealsData.length >> 2;
						// 数据来自2940时取buySize-1档，否则取第0档
						if (stock.isDealsDataFrom2940()) {
							buySize--;
						} else {
							buySize = 0;
						}
						value = Drawer.format(dealsData[buySize << 1], data2939[1]);
					}
				}
				break;

			// 点差
			case "点差:":
				// 判断是否是外汇
				if (Functions.isForeignExchange(stock)) {
					// 获取外汇的买卖盘口数据
					int[] dealsData = stock.get2940DealsData();
					int[] data2939 = stock.getmData2939();
					// 若全部数据都有
					if (dealsData != null && data2939 != null && data2939.length > 0 && dealsData.length > 0) {
						int sellSize = dealsData.length >> 2;
						int b1 = dealsData[0];
						// 数据来自2940时取sellSize-1档
						if (stock.isDealsDataFrom2940()) {
							b1 = dealsData[(sellSize - 1) << 1];
						}
						// The spread is b1 minus the slot the buy label reads. With 20 elements
						// and 2940 data that is dealsData[8] - dealsData[10]; otherwise it is
						// dealsData[0] - dealsData[10].
						value = Drawer.format(b1 - dealsData[sellSize << 1], data2939[1]);
					}
				}
				break;

			// 振幅
			case "振幅:":
				// Passes the difference getmUp - getmDp to formatPercent, with getCp as the second
				// argument.
				value = Drawer.formatPercent(stock.getmUp() - stock.getmDp(), stock.getCp());
				break;

			// 总市值
			case "总市值:":
			case "市值:":
				// US stocks other than type 10 show the circulation value under this label. All
				// other stocks, including type 10, use getTotalMarketValue.
				if (Functions.isUSStock(stock.getType(), stock.getMarketType()) && stock.getType() != 10) {
					value = getCirculationValue(stock);
				} else {
					value = getTotalMarketValue(stock);
				}
				break;

			// 流通值
			case "流通值:":
				value = getCirculationValue(stock);
				break;

			// 日增
			case "日增:":
				value = getDayIncrease(stock);
				break;

			// An unknown label keeps "--" and is logged here; the empty-value log below fires as
			// well.
			default:
				Functions.Log(TAG, "unimplement case in getTopValue label=" + label);
				break;
			}
		}
		// Logs every result equal to the placeholder, whether it comes from an unknown label or
		// from missing data.
		if (EMPTY.equals(value)) {
			Functions.Log(TAG, "empty value: code:" + stock.getCode() + ",lable:" + label);
		}
		return value;
	}

	/**
	 * 填充内容和颜色
	 * @param data 数据源
	 */
	private static void fillHideDetailValue(@NonNull Data data) {
		// 默认值
		data.value = EMPTY;
		// 默认颜色
		data.color = data.lookFace == ColorScheme.WHITE ? -14540254 : -2628628;
		// 开始计算内容
		if (data.name != null) {
			// Counterpart of getTopValue for labels without a colon, which also picks a color.
			// Value and color were reset just above. Any case whose market check fails, such as a
			// 科创板-only field on another stock, therefore shows "--" in the skin's default color.
			// Cases whose check passes usually set both.
			StockVo stock = data.stock;
			switch (data.name) {
			// 最新
			case "最新":
				data.value = Drawer.formatPrice(stock.getZxj(), stock.getmDecimalLen());
				data.color = Drawer.getColor3(stock.getZxj(), stock.getCp());
				break;
			// 涨幅
			case "涨幅":
				data.value = Drawer.formatRate2(stock.getZxj(), stock.getCp());
				data.color = Drawer.getColor3(stock.getZxj(), stock.getCp());
				break;
			// 涨跌
			case "涨跌":
				// When getZxj is 0 the change is not computed and "--" remains. The color is still
				// taken from getColor3(getZxj, getCp).
				if (stock.getZxj() != 0) {
					data.value = Drawer.formatPrice(stock.getZxj() - stock.getCp(), stock.getmDecimalLen());
				}
				data.color = Drawer.getColor3(stock.getZxj(), stock.getCp());
				break;

			// 开盘
			case "今开":
			case "开盘":
				data.value = Drawer.formatPrice(stock.getmOp(), stock.getmDecimalLen());
				data.color = Drawer.getColor3(stock.getZxj(), stock.getCp());
				break;

			// 昨收
			case "昨收":
			case "昨结":
				data.value = getClose(stock);
				break;

			// 最高
			case "最高":
				data.value = Drawer.formatPrice(stock.getmUp(), stock.getmDecimalLen());
				data.color = Drawer.getColor3(stock.getmUp(), stock.getCp());
				break;

			// 最低
			case "最低":
				data.value = Drawer.formatPrice(stock.getmDp(), stock.getmDecimalLen());
				data.color = Drawer.getColor3(stock.getmDp(), stock.getCp());
				break;

			// 结算(期货)
			case "结算":
				data.value = Drawer.formatPrice(stock.getmJs(), stock.getmDecimalLen());
				data.color = Drawer.getColor(stock.getmJs(), stock.getCp());
				break;

			// 日增(期货)
			case "日增仓":
			// The value comes from getDayIncrease. The color written last is the skin default
			// chosen by the if/else below.
			case "日增":
				data.value = getDayIncrease(stock);
				data.color = Drawer.getColor(stock.getmJs(), stock.getCp());
				if (data.lookFace == ColorScheme.WHITE) {
					data.color = -14540254;
				} else {
					data.color = -2628628;
				}
				break;

			// 持仓量(期货)
			case "持仓量":
				// The holding amount comes from the last minute-deal record; see calcChicang.
				calcChicang(data);
				break;

			// 振幅
			case "振幅":
				data.value = Drawer.formatPercent(stock.getmUp() - stock.getmDp(), stock.getCp());
				break;

			// 均价
			case "均价":
				data.value = Drawer.formatPrice(data.stock.getmJj(), data.stock.getmDecimalLen());
				break;

			// 量比
			case "量比":
				// US stocks get color -2699741 in either skin; other stocks keep the skin default.
				data.value = Drawer.formatPrice(stock.getmLb(), 2);
				// 美股单独着色
				if (Functions.isUSStock(stock.getType(), stock.getMarketType())) {
					data.color = -2699741;
				}
				break;

			// 换手
			case "换手":
				calcHuanshou(data);
				break;

			// 委比
			case "委比":
				calcWeibi(data);
				break;

			// 内盘
			case "内盘":
				calcNeipan(data);
				break;
			// 外盘
			case "外盘":
				calcWaipan(data);
				break;

			// 涨停、跌停
			case "涨停":
				calcZhangting(data);
				break;
			case "跌停":
				calcDieting(data);
				break;

			case "金额":
			case "成交额":
			case "总额":
				calcAmount(data);
				break;

			//总市值
			case "CDR市值":
			case "总市值":
				// CDR市值 and 总市值 share getTotalMarketValue. Outside the white skin they use
				// -2699741 rather than the default -2628628.
				data.value = getTotalMarketValue(stock);
				if (data.lookFace == ColorScheme.WHITE) {
					data.color = -14540254;
				} else {
					data.color = -2699741;
				}
				break;

			//总手
			case "总手":
				data.value = getTotalVol(stock);
				break;

			//总量(科创板)
			case "总量(股)":
			case "总量(份)":
				data.value = getTotalVolKeChuang(stock);
				break;

			//市盈率
			case "市盈率":
			case "市盈率(动)":
				data.value = getShiyinglv(stock);
				break;

			case "总股本":
			case "总份额":
				// HLT GDR is checked first. Next come US stocks other than type 10, which show the
				// count built from data2939[6] under this label. All other stocks use the count
				// built from data2939[7].
				if (Functions.isHLT_GDR(stock)) {
					calcGDRZongFenE(data);
				} else if (Functions.isUSStock(stock.getType(), stock.getMarketType()) && stock.getType() != 10) {
					calcLiutonggu(data);
				} else {
					calcZongguben(data);
				}
				break;

			// 流通值
			case "流通值":
			case "流通市值":
			case "CDR流通值":
				data.value = getCirculationValue(stock);
				if (data.lookFace == ColorScheme.WHITE) {
					data.color = -14540254;
				} else {
					data.color = -2699741;
				}
				break;

			case "流通股":
			case "流通股本":
			case "流通份额":
				calcLiutonggu(data);
				break;

			// Only US stocks other than type 10 fill this label. For any other stock it is logged
			// as unimplemented and stays "--".
			case "市值":
				// 美股(非type 10)取流通值
				if (Functions.isUSStock(stock.getType(), stock.getMarketType()) && stock.getType() != 10) {
					data.value = getCirculationValue(stock);
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2699741;
					}
				} else {
					Functions.Log(TAG, "unimplement case in fill label=" + data.name);
				}
				break;

			// 交易状态
			case "交易状态":
				// 科创板：
				if (Functions.isKeChuang(stock.getStockExtendedStatus())) {
					// 科创板 is tested first, through the extended-status overload of isKeChuang, so
					// a stock matching both checks reads the 3302/3304 data. 创业板 reads 3312/3314.
					// The market-specific labels that follow keep the same order.
					data.value = stock.getStock3302Vo().getState();
				}
				// 创业板：
				else if (Functions.isChuangYeBan(stock)) {
					data.value = stock.getStock3312Vo().getState();
				}
				break;

			// 证券类别
			case "证券类别":
				// 科创板：
				if (Functions.isKeChuang(stock.getStockExtendedStatus())) {
					data.value =  "科创板";
				}
				break;

			// 盘后量
			case "盘后量":
				// 科创板：
				if (Functions.isKeChuang(stock.getStockExtendedStatus())) {
					long volume = stock.getStock3302Vo().getVolume();
					// A zero volume shows "--" rather than a formatted zero. Here true is passed
					// to the volume managers, while getTotalVolKeChuang passes false.
					data.value =  volume == 0 ? EMPTY : KCVolManager.formatVolume(String.valueOf(volume), true);
				}
				// 创业板：
				else if (Functions.isChuangYeBan(stock)) {
					long volume = stock.getStock3312Vo().getVolume();
					data.value =  volume == 0 ? EMPTY : CybVolManager.formatVolume(String.valueOf(volume), true);
				}
				break;

			// 盘后额
			case "盘后额":
				// 科创板：
				if (Functions.isKeChuang(stock.getStockExtendedStatus())) {
					long amount = stock.getStock3302Vo().getAmount();
					data.value =  amount == 0 ? EMPTY : Functions.formatVol(String.valueOf(amount));
				}
				// 创业板：
				else if (Functions.isChuangYeBan(stock)) {
					long amount = stock.getStock3312Vo().getAmount();
					data.value = amount == 0 ? EMPTY : Functions.formatVol(String.valueOf(amount));
				}
				break;

			// 成交笔数
			case "成交笔数":
				// 科创板：
				if (Functions.isKeChuang(stock.getStockExtendedStatus())) {
					data.value =  stock.getStock3302Vo().getChengJiao();
				}
				// 创业板：
				else if (Functions.isChuangYeBan(stock)) {
					data.value = stock.getStock3312Vo().getChengJiao();
				}
				break;

			// 买撤单总量
			case "买撤单总量":
				// 科创板：
				if (Functions.isKeChuang(stock.getStockExtendedStatus())) {
					data.value =  stock.getStock3302Vo().getBuyCancelAmount();
				}
				break;

			// 买撤单笔数
			case "买撤单笔数":
				// 科创板：
				if (Functions.isKeChuang(stock.getStockExtendedStatus())) {
					data.value =  stock.getStock3302Vo().getBuyCancelVolume();
				}
				break;

			// 卖撤单笔数
			case "卖撤单笔数":
				// 科创板：
				if (Functions.isKeChuang(stock.getStockExtendedStatus())) {
					data.value =  stock.getStock3302Vo().getSellCancelVolume();
				}
				break;

			// 卖撤单总量
			case "卖撤单总量":
				// 科创板：
				if (Functions.isKeChuang(stock.getStockExtendedStatus())) {
					data.value =  stock.getStock3302Vo().getSellCancelAmount();
				}
				break;

			// 是否盈利
			case "是否盈利":
				// Bit 2 of getStockExtendedStatus decides the text. Status 5 gives 5 >>> 2 & 1 =
				// 1, so 上市未盈利; status 3 gives 0, so 上市已盈利.
				data.value =  (stock.getStockExtendedStatus() >>> 2 & 0x01) == 1 ? "上市未盈利" : "上市已盈利";
				break;

			// 注册资本
			case "注册资本":
				// 科创板：
				if (Functions.isKeChuang(stock.getStockExtendedStatus())) {
					data.value =  stock.getStock3304Vo().getZhuCeZiBenStr();
				}
				// 创业板：
				else if (Functions.isChuangYeBan(stock)) {
					data.value =  stock.getStock3314Vo().getZhuCeZiBenStr();
				}
				break;

			// 发行股本
			case "发行股本":
				// 科创板：
				if (Functions.isKeChuang(stock.getStockExtendedStatus())) {
					data.value =  stock.getStock3304Vo().getFaXingZiBenStr();
				}
				// 创业板：
				else if (Functions.isChuangYeBan(stock)) {
					data.value =  stock.getStock3314Vo().getFaXingZiBenStr();
				}
				break;

			// 有效申报范围
			case "有效申报范围":
				// 科创板：
				if (Functions.isKeChuang(stock.getStockExtendedStatus())) {
					data.value =  stock.getStock3304Vo().getShenBaoFanWeiStr();
				}
				break;

			// 市值触及天数
			case "市值触及天数":
				// 科创板：
				if (Functions.isKeChuang(stock.getStockExtendedStatus())) {
					data.value =  stock.getStock3304Vo().getShiZhiTianShuStr();
				}
				break;

			// 120日交易量
			case "120日交易量":
				// 科创板：
				if (Functions.isKeChuang(stock.getStockExtendedStatus())) {
					data.value =  stock.getStock3304Vo().getJiaoYiLiangStr();
				}
				break;

			// 价格触及天数
			case "价格触及天数":
				// 科创板：
				if (Functions.isKeChuang(stock.getStockExtendedStatus())) {
					data.value =  stock.getStock3304Vo().getJiaGeTianShuStr();
				}
				break;

			// 股东人数
			case "股东人数":
				// 科创板：
				if (Functions.isKeChuang(stock.getStockExtendedStatus())) {
					data.value =  stock.getStock3304Vo().getGuDongRenShuStr();
				}
				break;

			// 市净率
			case "市净率":
				// Without Api2955_4416 data the cell stays "--".
				if (stock.getApi2955_4416Data() != null) {
					data.value =  Drawer.formatPrice(stock.getApi2955_4416Data().sjl, 2);
				}
				break;

			// 静态市盈率
			case "市盈率(静)":
				data.value =  stock.getJtsyl();
				break;

			// TTM市盈率
			case "市盈率(TTM)":
				data.value =  stock.getTtmsyl();
				break;

			// CDR前收
			case "前收盘份额":
				// Only CDR stocks fill this label. The value is zlCDR times data2939[2],
				// multiplied as long so large counts do not overflow int.
				if (Functions.isCDR(stock.getStockExtendedStatus())) {
					String amout = EMPTY;
					Stock3216Vo dr = stock.getmStock3216Vo();
					int[] data2939 = stock.getmData2939();
					if (dr != null && data2939 != null) {
						if (Functions.isCDR(stock.getStockExtendedStatus())) {
							amout = Drawer.formatVolumn(((long)dr.zlCDR) * data2939[2]);
						} else if (Functions.isHLT_GDR(stock)) {
							amout = Drawer.formatVolumn(((long)dr.zlADR) * data2939[2]);
						}
					}
					// Results of 5 or more characters are passed to Functions.formatVol; shorter
					// strings, including "--", are shown as they are.
					data.value =  amout.length() >= 5 ? Functions.formatVol(amout) : amout;
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2699741;
					}
				}
				break;

			// 存托机构
			case "存托机构":
				// For CDR stocks the value is depositoryName when the 3217 data exists and the
				// name is not empty, otherwise "--". The color is set either way.
				if (Functions.isCDR(stock.getStockExtendedStatus())) {
					data.value = EMPTY;
					Stock3217Vo cdr = stock.getStock3217Vo();
					if (cdr != null && !TextUtils.isEmpty(cdr.depositoryName)) {
						data.value = cdr.depositoryName;
					}
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2699741;
					}
				}
				break;

			// 发行方式
			case "发行方式":
				// 创业板：
				if (Functions.isChuangYeBan(stock)) {
					// Only 创业板 stocks fill this label; isChuangYeBanZhuCe picks 注册制 or 核准制.
					if (Functions.isChuangYeBanZhuCe(stock)) {
						data.value = "注册制";
					} else {
						data.value = "核准制";
					}
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// 折合基础券
			case "折合基础券":
				// For CDR stocks the value is getzsj from the 3216 data, or "--" when that data is
				// missing; the color is set either way.
				if (Functions.isCDR(stock.getStockExtendedStatus())) {
					data.value = EMPTY;
					Stock3216Vo dr = stock.getmStock3216Vo();
					if (dr != null) {
						data.value =  dr.getzsj();
					}
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// 投票权差异
			case "投票权差异":
			case "投票权":
				// Bit 3 of getStockExtendedStatus decides the text: status 8 gives 8 >>> 3 & 1 =
				// 1, so 有差异; status 4 gives 0, so 无差异. Both label spellings share this case.
				data.value =  (stock.getStockExtendedStatus() >>> 3 & 0x01) == 1 ? "有差异" : "无差异";
				break;

			// GDR流通份额
			case "GDR份额":
				if (Functions.isGDR_Base(stock.getStockExtendedStatus())) {
					data.value =  getGDRLiuTongFenE(stock);
				}
				break;

			// GDR当前份额
			case "当前份额":
				if (Functions.isHLT_GDR(stock)) {
					data.value =  getGDRLiuTongFenE(stock);
				}
				break;

			// 转换比例
			case "转换":
			case "转换比例":
				// The GDR checks come before the CDR check. A stock flagged as both therefore
				// reads getZhuanhuan from the 3216 data, not getZh from 3217.
				if (Functions.isGDR_Base(stock.getStockExtendedStatus()) || Functions.isHLT_GDR(stock)) {
					if (stock.getmStock3216Vo() != null) {
						data.value =  stock.getmStock3216Vo().getZhuanhuan();
					}
				} else if (Functions.isCDR(stock.getStockExtendedStatus())) {
					// 取转换系数
					if (stock.getStock3217Vo() != null) {
						data.value =  stock.getStock3217Vo().getZh();
					}
				}
				break;

			// 总市值(GDR)
			case "GDR市值":
				// The value needs an HLT GDR stock, but the color below is set for every stock.
				if (Functions.isHLT_GDR(stock)) {
					data.value =  getGDRShiZhi(stock);
				}
				if (data.lookFace == ColorScheme.WHITE) {
					data.color = -14540254;
				} else {
					data.color = -2699741;
				}
				break;

			// 溢价
			case "溢价": {
				if (data.lookFace == ColorScheme.WHITE) {
					data.color = -14540254;
				} else {
					data.color = -2628628;
				}
				Stock3216Vo dr = stock.getmStock3216Vo();
				// 若对象正常，按正负取颜色
				if (dr != null) {
					// Colors by the form of the text: "--" gives getColor(0), a leading "-" gives
					// getColor(-1), anything else gives getColor(1). For example "-1.23" takes the
					// getColor(-1) color. The text itself is shown as returned.
					String str = dr.getyj();
					// 等于"--"
					if (str.equals(EMPTY)) {
						data.color = Drawer.getColor(0);
					} else if (str.startsWith("-")) {// 小于0
						data.color = Drawer.getColor(-1);
					} else {// 大于0
						data.color = Drawer.getColor(1);
					}
					data.value = str;
				}
				break;
			}

			// 溢价率
			case "溢价率":
				// Convertible bonds take both text and color from the 3329 data under key 转股溢价比例.
				// Other stocks fall back to the getyjl text from 3216, colored by its sign as in
				// the 溢价 case.
				if (Functions.isConvertibleBond(stock)) {
					data.value = stock.getStock3329Vo().getData("转股溢价比例");
					data.color = stock.getStock3329Vo().getColor("转股溢价比例");
				} else {
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
					Stock3216Vo dr = stock.getmStock3216Vo();
					// 若对象正常，按正负取颜色
					if (dr != null) {
						String str = dr.getyjl();
						// 等于"--"
						if (str.equals(EMPTY)) {
							data.color = Drawer.getColor(0);
						} else if (str.startsWith("-")) {// 小于0
							data.color = Drawer.getColor(-1);
						} else {// 大于0
							data.color = Drawer.getColor(1);
						}
						data.value = str;
					}
				}
				break;

			// +30%临停价
			case "+30%临停价":
				if (Functions.isKeChuang(stock)) {
					// Each limit price is formatted like a quote and colored by comparing it with
					// getCp through getColor3. 科创板 reads the 3304 data and 创业板 the 3314 data;
					// other stocks keep "--". The three cases below follow the same pattern.
					int up30Price = stock.getStock3304Vo().getUp30Price();
					int decimalLen = stock.getmDecimalLen();
					int cp = stock.getCp();
					data.value = Drawer.formatPrice(up30Price, decimalLen);
					data.color = Drawer.getColor3(up30Price, cp);
				} else if (Functions.isChuangYeBan(stock)) {
					int up30Price = stock.getStock3314Vo().getUp30Price();
					int decimalLen = stock.getmDecimalLen();
					int cp = stock.getCp();
					data.value = Drawer.formatPrice(up30Price, decimalLen);
					data.color = Drawer.getColor3(up30Price, cp);
				}
				break;

			// -30%临停价
			case "-30%临停价":
				if (Functions.isKeChuang(stock)) {
					int down30Price = stock.getStock3304Vo().getDown30Price();
					int decimalLen = stock.getmDecimalLen();
					int cp = stock.getCp();
					data.value = Drawer.formatPrice(down30Price, decimalLen);
					data.color = Drawer.getColor3(down30Price, cp);
				} else if (Functions.isChuangYeBan(stock)) {
					int down30Price = stock.getStock3314Vo().getDown30Price();
					int decimalLen = stock.getmDecimalLen();
					int cp = stock.getCp();
					data.value = Drawer.formatPrice(down30Price, decimalLen);
					data.color = Drawer.getColor3(down30Price, cp);
				}
				break;

			// +60%临停价
			case "+60%临停价":
				if (Functions.isKeChuang(stock)) {
					int up60Price = stock.getStock3304Vo().getUp60Price();
					int decimalLen = stock.getmDecimalLen();
					int cp = stock.getCp();
					data.value = Drawer.formatPrice(up60Price, decimalLen);
					data.color = Drawer.getColor3(up60Price, cp);
				} else if (Functions.isChuangYeBan(stock)) {
					int up60Price = stock.getStock3314Vo().getUp60Price();
					int decimalLen = stock.getmDecimalLen();
					int cp = stock.getCp();
					data.value = Drawer.formatPrice(up60Price, decimalLen);
					data.color = Drawer.getColor3(up60Price, cp);
				}
				break;

			// -60%临停价
			case "-60%临停价":
				if (Functions.isKeChuang(stock)) {
					int down60Price = stock.getStock3304Vo().getDown60Price();
					int decimalLen = stock.getmDecimalLen();
					int cp = stock.getCp();
					data.value = Drawer.formatPrice(down60Price, decimalLen);
					data.color = Drawer.getColor3(down60Price, cp);
				} else if (Functions.isChuangYeBan(stock)) {
					int down60Price = stock.getStock3314Vo().getDown60Price();
					int decimalLen = stock.getmDecimalLen();
					int cp = stock.getCp();
					data.value = Drawer.formatPrice(down60Price, decimalLen);
					data.color = Drawer.getColor3(down60Price, cp);
				}
				break;

			// 转股价值
			case "转股价值":
				// Each convertible-bond label from here on reads one 3329 key and uses the skin
				// default color; non-bonds keep "--".
				if (Functions.isConvertibleBond(stock)) {
					data.value = stock.getStock3329Vo().getData("转股价值");
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// 转股价
			case "转股价":
				if (Functions.isConvertibleBond(stock)) {
					data.value = stock.getStock3329Vo().getData("最新转股价");
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// 到期时间
			case "到期时间":
				if (Functions.isConvertibleBond(stock)) {
					data.value = stock.getStock3329Vo().getData("到期日期");
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// 到期税前收益
			case "到期税前收益":
			case "税前收益":
				if (Functions.isConvertibleBond(stock)) {
					data.value = stock.getStock3329Vo().getData("到期收益率");
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// 回售触发价
			case "回售触发价":
				if (Functions.isConvertibleBond(stock)) {
					data.value = stock.getStock3329Vo().getData("回售触发价");
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// 强赎触发价
			case "强赎触发价":
				if (Functions.isConvertibleBond(stock)) {
					// The key differs from the label here: this label reads 赎回触发价.
					data.value = stock.getStock3329Vo().getData("赎回触发价");
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// 向下修正触发价
			case "向下修正触发价":
				if (Functions.isConvertibleBond(stock)) {
					// The key differs from the label here: this label reads 转股触发价.
					data.value = stock.getStock3329Vo().getData("转股触发价");
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// 回售触发进度
			case "回售触发进度":
				if (Functions.isConvertibleBond(stock)) {
					data.value = stock.getStock3329Vo().getData("回售触发进度");
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// 强赎触发进度
			case "强赎触发进度":
				if (Functions.isConvertibleBond(stock)) {
					data.value = stock.getStock3329Vo().getData("赎回触发进度");
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// 修正触发进度
			case "修正触发进度":
				if (Functions.isConvertibleBond(stock)) {
					data.value = stock.getStock3329Vo().getData("转股触发进度");
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// 转股起始日
			case "转股起始日":
				if (Functions.isConvertibleBond(stock)) {
					data.value = stock.getStock3329Vo().getData("转股起始日");
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// 纯债价值
			case "纯债价值":
				if (Functions.isConvertibleBond(stock)) {
					data.value = stock.getStock3329Vo().getData("纯债价值");
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// 债券评级
			case "债券评级":
				if (Functions.isConvertibleBond(stock)) {
					data.value = stock.getStock3329Vo().getData("债项评级");
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// 主体评级
			case "主体评级":
				if (Functions.isConvertibleBond(stock)) {
					data.value = stock.getStock3329Vo().getData("主体评级");
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// 转股溢价率
			case "转股溢价率":
				if (Functions.isConvertibleBond(stock)) {
					data.value = stock.getStock3329Vo().getData("转股溢价比例");
					data.color = stock.getStock3329Vo().getColor("转股溢价比例");
				}
				break;

			// 流通余额
			case "债券余额":
				if (Functions.isConvertibleBond(stock)) {
					// The key differs from the label here: this label reads 流通余额.
					data.value = stock.getStock3329Vo().getData("流通余额");
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// 买
			case "买":
				// 判断是否是外汇
				if (Functions.isForeignExchange(stock)) {
					// 获取外汇的买卖盘口数据
					int[] dealsData = stock.get2940DealsData();
					int[] data2939 = stock.getmData2939();
					// 若全部数据都有
					if (dealsData != null && data2939 != null && data2939.length > 0 && dealsData.length > 0) {
						// Reads the same slot as the colon label in getTopValue, but also colors
						// it with getColor3(getZxj, getCp).
						data.value = Drawer.format(dealsData[(dealsData.length >> 2) << 1], data2939[1]);
						data.color = Drawer.getColor3(stock.getZxj(), stock.getCp());
					}
				}
				break;

			// 卖
			case "卖":
				// 判断是否是外汇
				if (Functions.isForeignExchange(stock)) {
					// 获取外汇的买卖盘口数据
					int[] dealsData = stock.get2940DealsData();
					int[] data2939 = stock.getmData2939();
					// 若全部数据都有
					if (dealsData != null && data2939 != null && data2939.length > 0 && dealsData.length > 0) {
						// Same level choice as in getTopValue. With 2940 data it reads one level
						// below the buy slot; with other data it reads slot 0.
						int buySize = dealsData.length >> 2;
						// 数据来自2940时取buySize-1档，否则取第0档
						if (stock.isDealsDataFrom2940()) {
							buySize--;
						} else {
							buySize = 0;
						}
						data.value = Drawer.format(dealsData[buySize << 1], data2939[1]);
						data.color = Drawer.getColor3(stock.getZxj(), stock.getCp());
					}
				}
				break;

			// 点差
			case "点差":
				// 判断是否是外汇
				if (Functions.isForeignExchange(stock)) {
					// 获取外汇的买卖盘口数据
					int[] dealsData = stock.get2940DealsData();
					int[] data2939 = stock.getmData2939();
					// 若全部数据都有
					if (dealsData != null && data2939 != null && data2939.length > 0 && dealsData.length > 0) {
						int sellSize = dealsData.length >> 2;
						int b1 = dealsData[0];
						// 数据来自2940时取sellSize-1档
						if (stock.isDealsDataFrom2940()) {
							b1 = dealsData[(sellSize - 1) << 1];
						}
						// Same spread arithmetic as in getTopValue. The color is the skin default,
						// not getColor3.
						data.value = Drawer.format(b1 - dealsData[sellSize << 1], data2939[1]);
						if (data.lookFace == ColorScheme.WHITE) {
							data.color = -14540254;
						} else {
							data.color = -2628628;
						}
					}
				}
				break;

			// 上市初期
			case "上市初期":
				if (Functions.isChuangYeBan(stock)) {
					// Only 创业板 fills this label; isChuangYeBanShangShiChuQi picks 是 or 否.
					if (Functions.isChuangYeBanShangShiChuQi(stock)) {
						data.value = "是";
					} else {
						data.value = "否";
					}
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// 是否VIE架构
			case "是否VIE架构":
				if (Functions.isChuangYeBan(stock)) {
					// Only 创业板 fills this label; isVIE on the extended status picks 具有 or 不具有.
					if (Functions.isVIE(stock.getStockExtendedStatus())) {
						data.value = "具有";
					} else {
						data.value = "不具有";
					}
					if (data.lookFace == ColorScheme.WHITE) {
						data.color = -14540254;
					} else {
						data.color = -2628628;
					}
				}
				break;

			// An unknown label is logged and keeps "--" with the default color.
			default:
				Functions.Log(TAG, "unimplement case in fill label=" + data.name);
				break;
			}
		}
		if (EMPTY.equals(data.value)) {
			Functions.Log(TAG, "empty value: code:" + data.stock.getCode() + ",lable:" + data.name);
		}
	}

    /**
     * GDR market value is zlCDR * data2939[2] * zxCDR / 10^denCDR, computed in long. With denCDR 2
     * the product is divided by 100. Without 3216 or 2939 data the result is "--".
     */
    private static String getGDRShiZhi(StockVo stock) {
		String shizhi = EMPTY;
		Stock3216Vo dr = stock.getmStock3216Vo();
		int[] data2939 = stock.getmData2939();
		if (dr != null && data2939 != null) {
			// A negative denCDR makes Math.pow return a fraction that casts to 0. pow then falls
			// back to 1 and the product is not divided.
			int pow = (int) Math.pow(10, dr.denCDR);
			if (pow <= 0) {
				pow = 1;
			}
			shizhi = Drawer.formatVolumn(((long)dr.zlCDR) * data2939[2] * dr.zxCDR / pow);
		}
		// Strings of 5 or more characters go through formatVol; "--" and short values pass through
		// unchanged.
		return shizhi.length() >= 5 ? Functions.formatVol(shizhi) : shizhi;
	}

    /**
     * Total GDR shares: zlCDR times data2939[2] as long, or "--" when either source is missing.
     * The color is set even when data is missing.
     */
    private static void calcGDRZongFenE(Data data) {
        StockVo stock = data.stock;
        String fenE = EMPTY;
        Stock3216Vo dr = stock.getmStock3216Vo();
        int[] data2939 = stock.getmData2939();
        if (dr != null && data2939 != null) {
            fenE = Drawer.formatVolumn(((long)dr.zlCDR) * data2939[2]);
        }
		data.value = fenE.length() >= 5 ? Functions.formatVol(fenE) : fenE;

        if (data.lookFace == ColorScheme.WHITE) {
            data.color = -14540254;
        } else {
            data.color = -2699741;
        }
    }

	/**
	 * Returns "--" unless ltfeCDR is positive, so a zero or negative count counts as missing.
	 */
	private static String getGDRLiuTongFenE(StockVo stock) {
		String fenE = EMPTY;
		Stock3216Vo dr = stock.getmStock3216Vo();
		if (dr != null) {
			if (dr.ltfeCDR > 0) {
				fenE = Drawer.formatVolumn(dr.ltfeCDR);
				return fenE.length() >= 5 ? Functions.formatVol(fenE) : fenE;
			}
		}
		return fenE;
	}

	/**
	 * Shared by the 市盈 labels of both switches. The syl field of Api2955_4416 is shown with 2
	 * decimals, or "--" when that data is absent.
	 */
	private static String getShiyinglv(StockVo stock) {
		StockVo.Api2955_4416 api2955_4416Data = stock.getApi2955_4416Data();
		if (api2955_4416Data != null) {
			return Drawer.formatPrice(api2955_4416Data.syl, 2);
		} else {
			return EMPTY;
		}
	}

	/**
	 * 日增仓：持仓量减去2939数据第6项；期货取最后一条分时成交数据的持仓量。
	 *
	 * @param stock 数据源
	 * @return
	 */
	public static String getDayIncrease(@NonNull StockVo stock) {
		String dayIncrease = EMPTY;
		int[] data2939 = stock.getmData2939();
		int cc = stock.getmCc();
		// data2939 needs at least 7 entries because index 6 is read; otherwise the result is "--".
		if (data2939 != null && data2939.length > 6) {
			// For futures the holding count is index 7 of the last minute-deal record instead of
			// getmCc. An empty or null list keeps getmCc.
			if (Functions.isFutureStock(stock.getType())) {
				List minDealData = stock.getMinDealData();
				if (minDealData != null && minDealData.size() > 0) {
					final int[] data = (int[]) minDealData.get(minDealData.size() - 1);
					cc = data[7];
				}
			}
			// Example: a holding of 1200 and data2939[6] of 1000 give formatNumStringBase(200); a
			// drop gives a negative number.
			dayIncrease = Functions.formatNumStringBase(cc - data2939[6]);
		}
		return dayIncrease;
	}

	/**
	 * 总手，科创板、创业板按总量处理
	 *
	 * @param stock
	 *            数据源
	 * @return
	 */
	private static String getTotalVol(@NonNull StockVo stock) {
		// 科创板、创业板
		if (Functions.isKeChuang(stock) || Functions.isChuangYeBan(stock)) {
			// 科创板 and 创业板 stocks use the volume formatting in getTotalVolKeChuang.
			return getTotalVolKeChuang(stock);
		}

		// Volumes of 5 or more characters are shortened by formatVol.
		String vol = Drawer.formatVolumn(stock.getmVol());
		if (vol.length() >= 5) {
			vol = Functions.formatVol(vol);
		}

		return vol;
	}

	/**
	 * 总量(股/份)
	 */
	private static String getTotalVolKeChuang(@NonNull StockVo stock) {
		String value = EMPTY;
		// 创业板 is tested before 科创板. Only 科创板 multiplies getmVol by StockVo.getUnit before
		// formatting, and other markets get "--".
		if (Functions.isChuangYeBan(stock)) {
			value = CybVolManager.formatVolume(Drawer.formatVolumn(stock.getmVol()), false);
		} else if (Functions.isKeChuang(stock)) {
			value = KCVolManager.formatVolume(Drawer.formatVolumn(stock.getmVol() * StockVo.getUnit(stock)), false);
		}
		return value;
	}

	/**
	 * 总额
	 * @param stock 数据源
	 * @return
	 */
	private static String getTotalAmout(@NonNull StockVo stock) {
		// Amounts of 5 or more characters lose their last 4 digits and get the suffix 亿; shorter
		// ones get 万. Example: "123456" gives "12.34亿", or "12.35亿" for 科创板, where StringToBill
		// rounds.
		String amout = Drawer.formatVolumn(stock.getmTotalAmount());
		if (amout.length() >= 5) {
			// 科创板四舍五入
			amout = StringToBill(amout, Functions.isKeChuang(stock.getStockExtendedStatus())) + "亿";
		} else {
			amout += "万";
		}
		return amout;
	}

	/**
	 * 昨收
	 * @param stock 数据源
	 * @return
	 */
	private static String getClose(@NonNull StockVo stock) {
		String data = EMPTY;
		// 基金(type不为10)取api2994的hideProfit
		if (Functions.isFundStock(stock.getType()) && stock.getType() != 10) {
			// Funds other than type 10 show api2994 hideProfit under the close label; without
			// api2994 data the value stays "--".
			if (stock.getApi2994Data() != null) {
				data = stock.getApi2994Data().hideProfit;
			}
		} else {
			// All other stocks, including funds of type 10, show getCp formatted with
			// getmDecimalLen.
			data = Drawer.formatPrice(stock.getCp(), stock.getmDecimalLen());
		}
		return data;
	}

	/**
	 * 总市值，指数和板块由2206数据计算
	 */
	public static String getTotalMarketValue(@NonNull StockVo stock) {
		// getApi2206Data is read before the type check, so it must be non-null for every stock
		// passed here, not only for indexes and plates.
		String value = Drawer.formatVolumn(stock.getApi2206Data().sumValue);
		String base = stock.getTotalMarketValue();
		if (Functions.isIndexOrPlate(stock.getType(), stock.getMarketType())) {
			// For indexes and plates, 9 or more digits are cut by 8 with rounding and get 万亿, so
			// "401279266" gives "4.01万亿". 5 to 8 digits go through StringToWan and get 万亿 for type
			// 0, 亿 otherwise. "0" gives "--", and any other shorter value gets 亿.
			if (value.length() >= 9){
				return StringToBillDouble(value) + "万亿";
			} else if (value.length() >= 5) {
				if (stock.getType() == 0) {
					value = "" + Functions.StringToWan(value) + "万亿";
				} else {
					value = Functions.StringToWan(value) + "亿";
				}
			} else if (value.equals("0")) {
				return EMPTY;
			} else {
				value += "亿";
			}
			return value;
		}
		// Other stocks return the preformatted getTotalMarketValue string as it is.
		return base;
	}

	/**
	 * 流通值，指数和板块由2206数据计算
	 */
	public static String getCirculationValue(@NonNull StockVo stock) {
		// Same scaling as getTotalMarketValue, applied to sumCirculationValue; stocks that are not
		// indexes or plates return getCirculationValue instead.
		String value = Drawer.formatVolumn(stock.getApi2206Data().sumCirculationValue);
		String base = stock.getCirculationValue();
		if (Functions.isIndexOrPlate(stock.getType(), stock.getMarketType())) {
			if (value.length() >= 9){
				return StringToBillDouble(value) + "万亿";
			} else if (value.length() >= 5) {
				if (stock.getType() == 0) {
					value = "" + Functions.StringToWan(value) + "万亿";
				} else {
					value = Functions.StringToWan(value) + "亿";
				}
			} else if (value.equals("0")) {
				return EMPTY;
			} else {
				value += "亿";
			}
			return value;
		}
		return base;
	}

	/**
	 * 去掉末8位并保留2位小数(四舍五入)
	 */
	private static String StringToBillDouble(String sss) {
		int oi = sss.length();
		// Adds 500000 before cutting the last 8 digits, so the two kept decimals are rounded
		// half up. Example: "401279266" becomes 401779266; cutting 8 digits leaves "4" and
		// appending ".01" gives "4.01". The addition can lengthen the string, so cutting
		// uses the new length.
		String ss = String.valueOf(Long.valueOf(sss).longValue() + 500000L);
		StringBuffer sl = new StringBuffer(ss);
		sl.delete(ss.length() - 8, ss.length());
		int i = sl.length();
		// The decimals come from the digits just after the kept integer part in the padded string,
		// so the input needs at least 8 digits or delete throws; callers reach here only with
		// 9 or more digits.
		sl.append('.').append(ss.substring(i, i + 2));
		return sl.toString();
	}

	/**
	 * 去掉末4位并保留2位小数，科创板四舍五入
	 */
	private static String StringToBill(String sss, boolean keChuang) {
		int oi = sss.length();

		// Adding 50 rounds the second kept decimal half up: "123456" becomes 123506, which gives
		// "12.35" instead of "12.34". Text that does not parse as a long has its stack trace
		// printed and is used unrounded.
		if (keChuang) {
			try {
				sss = String.valueOf(Long.parseLong(sss) + 50);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		StringBuffer sl = new StringBuffer(sss);

		// The delete range uses the length after rounding, so a digit added by rounding stays in
		// the integer part.
		int end = oi = sss.length();
		oi -= 4;

		// Fewer than 4 characters yields "--"; getTotalAmout only calls this method with 5 or
		// more.
		if (oi < 0)
			return EMPTY;

		sl.delete(oi, end);
		int i = sl.length();

		// The decimals are the two digits right after the kept integer part of the possibly
		// rounded string; for "123506" they are "35". Outside 科创板, later digits are dropped
		// without rounding.
		sl.append('.').append(sss.substring(i, i + 2));
		return sl.toString();
	}

	/**
	 * 总股本
	 *
	 * @param data 数据源
	 */
	private static void calcZongguben(Data data) {
		final int[] data2939 = data.stock.getmData2939();
		if (data2939 != null) {
			// Total shares are data2939[7] times data2939[2]. The product is formatted, then
			// shortened by formatVol when it has 5 or more characters.
			String zongGuBen = Drawer.formatVolumn(Drawer.parseLong(data2939[7]) * data2939[2]);
			data.value = zongGuBen.length() >= 5 ? Functions.formatVol(zongGuBen) : zongGuBen;
		}
		// The color is set even when data2939 is missing and the value stays "--".
		if (data.lookFace == ColorScheme.WHITE) {
			data.color = -14540254;
		} else {
			data.color = -2699741;
		}
	}

	/**
	 * 流通股本
	 *
	 * @param data 数据源
	 */
	private static void calcLiutonggu(Data data) {
		final int[] data2939 = data.stock.getmData2939();
		if (data2939 != null) {
			// Same steps as calcZongguben, but with data2939[6] as the first factor.
			String liuTongGu = Drawer.formatVolumn(Drawer.parseLong(data2939[6]) * data2939[2]);
			data.value = liuTongGu.length() >= 5 ? Functions.formatVol(liuTongGu) : liuTongGu;
		}
		if (data.lookFace == ColorScheme.WHITE) {
			data.color = -14540254;
		} else {
			data.color = -2699741;
		}
	}

	private static String getHuanshou(StockVo stock) {
		final int[] data2939 = stock.getmData2939();
		if (data2939 != null) {
			long ltg = Drawer.parseLong(data2939[6]);
			// Passes getmVol + ltg and ltg to formatRate, where ltg comes from data2939[6];
			// without data2939 the result is "--".
			return Drawer.formatRate(stock.getmVol() + ltg, ltg);
		}
		return EMPTY;
	}

	/**
	 * 换手
	 *
	 * @param data 数据源
	 */
	private static void calcHuanshou(Data data) {
		StockVo stock = data.stock;
		data.value = getHuanshou(stock);
		// 美股不使用白色皮肤的颜色
		if (data.lookFace == ColorScheme.WHITE && !Functions.isUSStock(stock.getType(), stock.getMarketType())) {
			// US stocks always take -2699741, even in the white skin.
			data.color = -14540254;
		} else {
			data.color = -2699741;
		}
	}

	/**
	 * 持仓量
	 *
	 * @param data 数据源
	 */
	private static void calcChicang(Data data) {
		final List minDealData = data.stock.getMinDealData();
		if (minDealData != null && minDealData.size() > 0) {
			// Index 7 of the last minute-deal record is the value shown; with no records, value
			// and color keep their defaults.
			final int[] dealDatas = (int[]) minDealData.get(minDealData.size() - 1);
			data.value = Functions.formatNumStringBase(dealDatas[7]);
			if (data.lookFace == ColorScheme.WHITE) {
				data.color = -14540254;
			} else {
				data.color = -2628628;
			}
		}
	}

	/**
	 * 委比
	 *
	 * @param data 数据源
	 */
	private static void calcWeibi(Data data) {
		// 取Api2955_4416数据
		final StockVo.Api2955_4416 wb = data.stock.getApi2955_4416Data();
		// 若对象正常
		if (wb != null) {
			// Without Api2955_4416 data, value and color keep their defaults. Otherwise the text
			// has 2 decimals and getFiveColor picks the color from the same field.
			data.value = Drawer.formatPrice(wb.wb, 2);
			data.color = Drawer.getFiveColor(wb.wb);
		}
	}

	/**
	 * 内盘
	 *
	 * @param data 数据源
	 */
	private static void calcNeipan(Data data) {
		StockVo stock = data.stock;
		// 创业板 and 科创板 go through their volume managers. Futures and market type 8 go through
		// formatVol with no length check, unlike in calcWaipan.
		String np = Drawer.formatVolumn(stock.getmNpVol());
		if (Functions.isChuangYeBan(stock)) {
			np = CybVolManager.formatVolume(np, true);
		} else if (Functions.isKeChuang(stock)) {
			np = KCVolManager.formatVolume(np, true);
		} else if (Functions.isFutureStock(stock.getType()) || stock.getMarketType() == 8) {
			np = Functions.formatVol(np);
		}
		data.value = np;
		// This color is fixed and does not follow the skin.
		data.color = -11753174;
	}

	/**
	 * 外盘
	 *
	 * @param data 数据源
	 */
	private static void calcWaipan(Data data) {
		StockVo stock = data.stock;
		// The outer volume is getmVol minus getmNpVol; for example 5000 and 2000 give 3000.
		String wp = Drawer.formatVolumn(stock.getmVol() - stock.getmNpVol());
		if (Functions.isChuangYeBan(stock)) {
			wp = CybVolManager.formatVolume(wp, true);
		} else if (Functions.isKeChuang(stock)) {
			wp = KCVolManager.formatVolume(wp, true);
		} else if (Functions.isFutureStock(stock.getType()) || stock.getMarketType() == 8 || Functions.isKeChuang(stock.getStockExtendedStatus())) {
			// Here formatVol is applied only to strings of 5 or more characters.
			if (wp.length() >= 5) {
				wp = Functions.formatVol(wp);
			}
		}
		data.value = wp;
		// Fixed color, whatever the skin.
		data.color = -65536;
	}

	/**
	 * 跌停
	 *
	 * @param data 数据源
	 */
	private static void calcDieting(Data data) {
		StockVo stock = data.stock;
		final int[] data2939 = stock.getmData2939();
		if (data2939 != null) {
			// This limit reads data2939[5] and the 涨停 limit reads [4]. Both are formatted with
			// getmDecimalLen, then passed through formatPrice, which can turn them into "--".
			data.value = Drawer.formatPrice(data2939[5], stock.getmDecimalLen());
			data.color = Drawer.getColor(data2939[5], stock.getCp());
			// 格式化价格
			data.value = formatPrice(data.value, false, stock.getMarketType());
		}
	}

	/**
	 * For market types 0 and 1 only, replaces exact strings with "--": "99999.99" or "9999.999"
	 * when isZhangting is true, "0.01" or "0.001" when it is false. The match is on the text, so
	 * it depends on how many decimals the caller formatted. Other market types are returned
	 * unchanged.
	 */
	public static String formatPrice(String price, boolean isZhangting, int marketType) {
		if (marketType == 0 || marketType ==1) {
			if (isZhangting) {
				if ("99999.99".equals(price) || "9999.999".equals(price)) {
					return "--";
				}
			} else {
				if ("0.01".equals(price) || "0.001".equals(price)) {
					return "--";
				}
			}
		}
		return price;
	}

	/**
	 * 涨停
	 *
	 * @param data 数据源
	 */
	private static void calcZhangting(Data data) {
		StockVo stock = data.stock;
		final int[] data2939 = stock.getmData2939();
		if (data2939 != null) {
			// Same steps as calcDieting, with data2939[4] and isZhangting true.
			data.value = Drawer.formatPrice(data2939[4], stock.getmDecimalLen());
			data.color = Drawer.getColor(data2939[4], stock.getCp());
			// 格式化价格
			data.value = formatPrice(data.value, true, stock.getMarketType());
		}
	}

	/**
	 * 金额
	 *
	 * @param data 数据源
	 */
	private static void calcAmount(Data data) {
		StockVo stock = data.stock;
		// Shares getTotalAmout with the 金额 label of getTopValue, so both show the same text.
		data.value = getTotalAmout(stock);
		if (data.lookFace == ColorScheme.WHITE) {
			data.color = -14540254;
		} else if (Functions.isFutureStock(stock.getType()) || Functions.isFundStock(stock.getType())) {
			data.color = -2628628;
		} else {
			data.color = -2699741;
		}
	}
}
