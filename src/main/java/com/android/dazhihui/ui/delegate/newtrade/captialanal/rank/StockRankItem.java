package com.android.dazhihui.ui.delegate.newtrade.captialanal.rank;

public class StockRankItem {
	public String stockCode;//证券代码
	public String stockName;//证券名称
	public String profitAmount;//盈亏金额
	public String tradeFee;//交易费用
	public String holdDays;//持仓天数
	public String profitRatio;//盈亏比率
}
