/*
 * Wraps an integer-keyed map of MarketStockVo lists in a serializable holder; a null constructor
 * argument leaves the empty default map, whereas setList replaces the field with any value, null
 * included.
 */
package com.android.dazhihui.ui.model.stock.market;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MarketHSHolder implements Serializable{
	private static final long serialVersionUID = -5896596898004333917L;
	private HashMap<Integer, ArrayList<MarketStockVo>> mList = new HashMap<Integer, ArrayList<MarketStockVo>>();

	public MarketHSHolder(HashMap<Integer, ArrayList<MarketStockVo>> list) {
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
