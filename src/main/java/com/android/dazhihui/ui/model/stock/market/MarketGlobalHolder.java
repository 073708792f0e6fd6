/*
 * Carries the global index data as a serializable map from integer keys to MarketStockVo lists;
 * the constructor ignores a null map and keeps the empty one, and the getter returns the stored
 * map itself.
 */
package com.android.dazhihui.ui.model.stock.market;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全球重要指数
 */
public class MarketGlobalHolder implements Serializable {
	private static final long serialVersionUID = -3248265285417984073L;
	private HashMap<Integer, ArrayList<MarketStockVo>> mList = new HashMap<Integer, ArrayList<MarketStockVo>>();

	public MarketGlobalHolder(HashMap<Integer, ArrayList<MarketStockVo>> list) {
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
