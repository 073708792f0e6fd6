/*
 * Plain data holder for one stock's ranking row, stored in the StockRankCache lists; the empty
 * constructor leaves every field null, while the six-argument one assigns each field in the order
 * given.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.rank;

public class StockRankRecord {
	public String stockCode;//证券代码
	public String stockName;//证券名称
	public String profitAmount;//盈亏金额
	public String tradeFee;//交易费用
	public String holdDays;//持仓天数
	public String profitRatio;//盈亏比率
	
	public StockRankRecord(){
		
	}
	public StockRankRecord(String stockCode,String stockName,String profitAmount,
			String tradeFee,String holdDays,String profitRatio){
		this.stockCode = stockCode;
		this.stockName = stockName;
		this.profitAmount = profitAmount;
		this.tradeFee = tradeFee;
		this.holdDays = holdDays;
		this.profitRatio = profitRatio;
	}
}
