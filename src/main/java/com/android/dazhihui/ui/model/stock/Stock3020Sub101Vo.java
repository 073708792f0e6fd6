/*
 * Parses a JSON reply whose data rows hold time, hot times 100, value and average into Items. Each
 * parse replaces itemList but adds to the map keyed by Functions.getKTime(time), so lookups by
 * ktime also see earlier replies. lastDate keeps the smallest positive time seen across parses,
 * and length mirrors the map size.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.Nullable;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Functions;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stock3020Sub101Vo {

	public static final String TAG = "Stock3020Sub101";
	/**
	 * hot is the raw value divided by 100, e.g. 1234 gives 12.34; ktime is the map key.
	 */
	public class Item {
		public long time;
		public float hot;
		public int value;
		public int average;
		public int ktime;
	}
	
	@SerializedName("code")
	private int code;
	@SerializedName("msg")
	private String msg;
	@SerializedName("data")
	private List<List<Long>> data;
	
	public int getCode() {
		return code;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public List<List<Long>> getData() {
		return data;
	}
	
	private Map<Integer, Item> map;
	private List<Item> itemList;
	
	private long lastDate;
	
	private StockVo stockVo;
	
	private Stock3020Sub101Vo(){}
	
	Stock3020Sub101Vo(StockVo stockVo) {
		this.stockVo = stockVo;
	}
	
	public boolean parse(byte[] bytes) {
		PacketReader r = new PacketReader(bytes);
		try {
			parse(r);
			return true;
		} catch (Exception e) {
			Functions.LogE(TAG, e);			
		}
		return false;
	}
	
	/**
	 * Reads a byte, two shorts and the JSON string; getInt, getString and getJSONArray throw on
	 * missing keys, which makes parse(byte[]) return false, possibly after code and msg were
	 * already set.
	 */
	private void parse(PacketReader r) throws JSONException {
		r.skipByte();
		short count = r.readShort();
		short version = r.readShort();
		String string = r.readString();
		Functions.Log(TAG, "string:" + string);
		// The parsed code and msg are stored on this object.
		Stock3020Sub101Vo stockList = this;
		JSONObject object = new JSONObject(string);
		stockList.code = object.getInt("code");
		stockList.msg = object.getString("msg");
		JSONArray array = object.getJSONArray("data");
		if (map == null) {
			map = new HashMap<Integer, Item>();
		}
		if (itemList == null) {
			itemList = new ArrayList<Item>();
		}
		// Cleared so the list holds only this reply's rows, unlike the map.
		itemList.clear();
		// Stored lastDate 20 and rows with times 15 and 30 give 15; with no stored value and no
		// positive time it stays unchanged.
		long lastDate = this.lastDate > 0 ? this.lastDate : Long.MAX_VALUE;
		for (int index = 0; index < array.length(); ++index) {
			Object object2 = array.get(index);
			// Elements that are not arrays are skipped.
			if (object2 instanceof JSONArray) {
				JSONArray array2 = (JSONArray) object2;
				Item item = new Item();
				item.time = array2.getLong(0);
				item.hot = array2.getInt(1) / 100f;
				item.value = array2.getInt(2);
				item.average = array2.getInt(3);
				item.ktime = Functions.getKTime(item.time);
				itemList.add(item);
				map.put(item.ktime, item);
				if (item.time < lastDate && item.time > 0) {
					lastDate = item.time;
				}
			}
		}
		if (lastDate != Long.MAX_VALUE) {
			this.lastDate = lastDate;
		}
		// Counts entries from earlier replies too, not only this one.
		length = map.size();
		Functions.Log(TAG, "data:" + null);
	}
	
	@Nullable
	public Item getItem(int ktime) {
		// Null until a parse has created the map.
		return map != null ? map.get(ktime) : null;
	}
	
	private int length;
	
	// 时间戳
	public long getLastDate() {
		return lastDate;
	}
	
	public List<Item> getItemList() {
		return itemList;
	}
	
	public int getLength()
	{
		return length;
	}

}
