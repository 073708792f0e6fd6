/*
 * Parses a JSON reply whose nine-column data rows become Items with a buy and a sell value plus
 * three extra figures for each. Items go into a map keyed by Functions.getKTime(time) that keeps
 * entries from earlier replies, overwriting equal keys. lastDate tracks the smallest positive time
 * across parses, and length mirrors the map size.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.Nullable;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Functions;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stock3020Sub102Vo {
	public class Item {
		public long time;
		public long bValue;
		public long bm5;
		public long bm10;
		public long bm20;
		public long sValue;
		public long sm5;
		public long sm10;
		public long sm20;
		public int ktime;
	}
	
	public static final String TAG = "Stock3020Sub102";
	
	@SerializedName("code")
	private int code;
	@SerializedName("msg")
	private String msg;
	@SerializedName("data")
	private List<List<Integer>> data;
	
	public int getCode() {
		return code;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public List<List<Integer>> getData() {
		return data;
	}
	
	private Map<Integer, Item> map;
	
	private long lastDate;
	
	private StockVo stockVo;
	
	public Stock3020Sub102Vo() {
	}
	
	Stock3020Sub102Vo(StockVo stockVo) {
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
	 * Reads a byte, two shorts and the JSON string; missing code, msg or data throws, so
	 * parse(byte[]) returns false, with code and msg possibly already updated.
	 */
	private void parse(PacketReader r) throws JSONException {
		r.skipByte();
		short count = r.readShort();
		short version = r.readShort();
		String string = r.readString();
		Functions.Log(TAG, "string:" + string);
		
		Stock3020Sub102Vo stockList = new Stock3020Sub102Vo();
		JSONObject object = new JSONObject(string);
		// Code and msg are set on this instance.
		this.code = object.getInt("code");
		this.msg = object.getString("msg");
		JSONArray array = object.getJSONArray("data");
		if (map == null) {
			map = new HashMap<Integer, Item>();
		}
		// Starts from the stored lastDate or Long.MAX_VALUE and lowers it to the smallest positive
		// row time, e.g. stored 20 and rows 15 and 30 give 15.
		long lastDate = this.lastDate > 0 ? this.lastDate : Long.MAX_VALUE;
		for (int index = 0; index < array.length(); ++index) {
			Object object2 = array.get(index);
			// Elements that are not arrays are skipped.
			if (object2 instanceof JSONArray) {
				JSONArray array2 = (JSONArray) object2;
				Item item = new Item();
				item.time = array2.getLong(0);
				// Columns 1 to 4 fill the buy fields and 5 to 8 the sell fields, in the order
				// bValue, bm5, bm10, bm20 and sValue, sm5, sm10, sm20.
				item.bValue = array2.getLong(1);
				item.bm5 = array2.getLong(2);
				item.bm10 = array2.getLong(3);
				item.bm20 = array2.getLong(4);
				item.sValue = array2.getLong(5);
				item.sm5 = array2.getLong(6);
				item.sm10 = array2.getLong(7);
				item.sm20 = array2.getLong(8);
				item.ktime = Functions.getKTime(item.time);
				map.put(item.ktime, item);
				if(item.time < lastDate && item.time > 0){
					lastDate = item.time;
				}
			}
		}
		if(lastDate != Long.MAX_VALUE){
			this.lastDate = lastDate;
		}
		// Includes entries kept from earlier replies.
		length = map.size();
		
		Functions.Log(TAG, "data:" + null);
	}
	
	@Nullable
	public Item getItem(int ktime) {
		// Null until a parse has created the map.
		return map != null ? map.get(ktime) : null;
	}
	
	private int length;
	
	
	public int getLength()
	{
		return length;
	}
	
	public long getLastDate() {
		return lastDate;
	}
}
