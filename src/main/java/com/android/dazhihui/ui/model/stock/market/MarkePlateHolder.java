/*
 * Wraps a map from integer keys to MarketStockVo lists so it can be passed as one serializable
 * object; a null map given to the constructor keeps the empty default, while setList stores
 * whatever it receives.
 */
package com.android.dazhihui.ui.model.stock.market;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MarkePlateHolder implements Serializable{
	private static final long serialVersionUID = -7633030213189060253L;
	protected HashMap<Integer, ArrayList<MarketStockVo>> mList = new HashMap<Integer, ArrayList<MarketStockVo>>();

	public MarkePlateHolder(HashMap<Integer, ArrayList<MarketStockVo>> list) {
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
