/*
 * Classifies securities by code, using Functions to split a code into its market and its real code
 * before matching prefixes.
 */
package com.android.dazhihui;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;

/**
 * 证券细分类别的判断
 */
public class StockTypeManager {

	private static final StockTypeManager instance = new StockTypeManager();

	public static StockTypeManager getInstance() {
		return instance;
	}

	/** 权证：沪市58开头、深市03开头的代码 */
	public boolean isWarrant(StockVo vo) {
		// A null stock or a null code counts as not a warrant.
		if (vo == null || vo.getCode() == null) {
			return false;
		}
		String code = Functions.getRealCode(vo.getCode());
		int market = Functions.getMarket(vo.getCode());
		return (market == Functions.MARKET_SH && code.startsWith("58"))
				|| (market == Functions.MARKET_SZ && code.startsWith("03"));
	}
}
