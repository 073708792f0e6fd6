package com.android.dazhihui.trade;

/**
 * 资金股份：持股明细表，标题栏的刷新从第一页重新查询
 */
public class CapitalandHoldingTable extends HoldingTable {

	/** 重新查询持仓；fromStart 为 true 时从第一页开始 */
	public void sendHoldingTable(boolean fromStart) {
		if (fromStart) {
			setBeginID(0);
		}
		sendHoldingTable();
	}
}
