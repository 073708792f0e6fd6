/*
 * Four shared static strings for the logged-in account, all starting as empty strings.
 */
package com.android.dazhihui.ui.delegate.config;

/**
 * 当前登录的交易账户：资金账号、券商名、客户号、券商编号。登录成功时由 AccountManager 填入，退出时清空。
 */
public class TradeAccountInfo {
	public static String currentAccount = "";
	public static String accountName = "";
	public static String clientId = "";
	public static String brokerCode = "";
}
