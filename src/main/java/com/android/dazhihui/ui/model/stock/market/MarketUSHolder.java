/*
 * Serializable holder for an integer-keyed map of MarketStockVo lists, with a protected field so
 * subclasses can reach it; a null map passed to the constructor keeps the empty default.
 */
package com.android.dazhihui.ui.model.stock.market;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MarketUSHolder implements Serializable {
	private static final long serialVersionUID = -1640699586244210105L;
	protected HashMap<Integer, ArrayList<MarketStockVo>> mList = new HashMap<Integer, ArrayList<MarketStockVo>>();

	public MarketUSHolder(HashMap<Integer, ArrayList<MarketStockVo>> list) {
		if (list != null) {
			mList = list;
		}
	}

	public void setList(HashMap<Integer, ArrayList<MarketStockVo>> mList) {
		this.mList = mList;
	}

	public HashMap<Integer, ArrayList<MarketStockVo>> getStkInfoList() {
		return mList;
	}

}
