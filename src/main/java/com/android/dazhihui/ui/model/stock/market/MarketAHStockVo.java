package com.android.dazhihui.ui.model.stock.market;

/**
 * Plain value holder for one A/H pair row; every price and percent is kept as a display string,
 * and the three color fields hold resolved color ints.
 */
public class MarketAHStockVo {
	public String name;
	public String codeA;//A股代码
	public String codeH;//H股代码
	public String AStockPrice;//A股价
	public String AStockZf;//A股涨跌幅
	public String HStockPrice;//H股价
	public String HStockZf;//H股涨跌幅
	public String AHyjPercent;//A/H溢价
	public int AStockColor;//A股价颜色
	public int HStockColor;//H股价颜色
	public int AHyjColor;//A/H股溢价颜色
		
	public MarketAHStockVo() {
		super();
	}
		
}
