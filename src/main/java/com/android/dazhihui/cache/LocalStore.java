/*
 * Keeps the in-memory self-selected stock code list free of repeats on add and writes it whole to
 * the record store under STOCK_SELF; addStock changes memory only, so saveStockList must follow
 * for the change to be stored.
 */
package com.android.dazhihui.cache;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.rms.RmsAdapter;

/**
 * 本地自选股代码表（AppGlobals.stockCodeList），保存在记录库"STOCK_SELF"中
 */
public class LocalStore {

	public static final String KEY_STOCK_LIST = "STOCK_SELF";

	/** 加入一只股票，已有时不重复 */
	public static void addStock(String code) {
		if (code != null && !AppGlobals.stockCodeList.contains(code)) {
			AppGlobals.stockCodeList.add(code);
		}
	}

	public static void saveStockList() {
		// Without the application instance there is no context for RmsAdapter, so nothing is
		// written.
		if (DzhApplication.getAppInstance() == null) {
			return;
		}
		StructRequest out = new StructRequest();
		out.writeVector(AppGlobals.stockCodeList);
		RmsAdapter rms = new RmsAdapter(DzhApplication.getAppInstance());
		rms.put(KEY_STOCK_LIST, out.getBytes());
		rms.close();
	}
}
