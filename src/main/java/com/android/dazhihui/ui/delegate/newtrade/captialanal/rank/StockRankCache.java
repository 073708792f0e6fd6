/*
 * Keeps five static ranking lists that are shared across the process; clear sets all five back to
 * null, so readers must handle null.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.rank;

import java.util.List;

public class StockRankCache {
	public static List<StockRankRecord> profitRank;//盈利排行版
	public static List<StockRankRecord> lossRank;//亏损排行版
	public static List<StockRankRecord> fundRank;//手续费排行版
	public static List<StockRankRecord> tradeRank;//交易次数排行榜
	public static List<StockRankRecord> holdRank;//持仓排行榜
	
	
	public static void clear() {
		profitRank = null;
		lossRank = null;
		fundRank = null;
		tradeRank = null;
		holdRank = null;
	}
}
