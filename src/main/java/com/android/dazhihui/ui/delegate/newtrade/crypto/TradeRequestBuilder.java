/*
 * Builds new-style trade requests: create wraps a QueryResult2 for the given function id and adds
 * the current fund account as field 1016 only when one is set, so a null or empty account leaves
 * 1016 out.
 */
package com.android.dazhihui.ui.delegate.newtrade.crypto;

import com.android.dazhihui.ui.delegate.config.TradeAccountInfo;
import com.android.dazhihui.ui.delegate.model.QueryResult2;

/**
 * 新版交易的请求：与委托交易同样的字段文本，都带上当前资金账号（1016）。
 */
public class TradeRequestBuilder {

	/** 本次登录后资金数据是否已更新 */
	public static boolean updated = false;
	/** 已签署的协议编号，未签时为空串 */
	public static String agreementCode = "";

	public static QueryResult2 create(String functionId) {
		QueryResult2 request = new QueryResult2(functionId);
		if (TradeAccountInfo.currentAccount != null && TradeAccountInfo.currentAccount.length() > 0) {
			request.put("1016", TradeAccountInfo.currentAccount);
		}
		return request;
	}
}
