/*
 * Accumulates time-share points decoded from packets and keeps summary values for drawing.
 * decode(byte[]) reads a position, a count and that many time/price/volume records into a
 * SparseArray keyed by time. It then points index at the last item, and calc recomputes the price
 * range and the volume delta of each point. Items from earlier packets stay in the array, a record
 * with a time already present replaces the old one, and only clear empties the array.
 * getItemByScreenIndex shifts screen indexes by the owning StockVo's getMinTotalPoint.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

import java.util.Random;

/**
 * 分时走势vo
 */
public class Stock3301Vo {
	protected String tag = "KeChuang";
	public static boolean generate;// 控制是否产生测试数据

	private int maxPrice;
	private int minPrice;
	private int index;
	private int maxVol;
	private int position;
	private SparseArray<Item> items;
	private StockVo stockVo;

	Stock3301Vo(@Nullable StockVo stockVo) {
		this.stockVo = stockVo;
		clear();
		generateTestData();
	}

	public int getMaxVol() {
		return maxVol;
	}

	public int getPosition() {
		return position;
	}

	public int getIndex() {
		return index;
	}

	public int getCount(){
		return items != null ? items.size() : 0;
	}

	public int getMaxPrice() {
		return maxPrice;
	}

	public int getMinPrice() {
		return minPrice;
	}

	/**
	 * Runs inside the caller's try block, so a packet that ends early throws out of here and
	 * decode(byte[]) returns false.
	 */
	private void decode(PacketReader in){
		position = in.readShort();
		int n = in.readShort();
		Functions.Log(tag, "3301 position:"+position+",count:"+n);
		if(n > 0){
			if(items == null){
				items = new SparseArray<>();
			}
			for(int i=0; i<n; i++){
				Item item = new Item();
				item.time = in.readShort();
				item.price = Drawer.parseLong(in.readInt());
				item.volum = in.readLong();
				// Keying by time keeps valueAt in time order, and a repeated time overwrites the
				// earlier record.
				items.put(item.time, item);
				Functions.Log(tag, item.toString());
			}
		}
		generateTestData();
	}
	public boolean decode(byte[] body){
		boolean result = false;
		PacketReader in = new PacketReader(body);
		try {
			decode(in);
			// index keeps its previous value when there are no items.
			if(items != null && items.size() > 0){
				index = items.size()-1;
			}
			calc();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// close sits outside the try, so it runs whether decoding succeeded or failed.
		in.close();
		return result;
	}

	void clear(){
		// These sentinels let the first real price replace both values; with no items they stay as
		// they are.
		maxPrice = Integer.MIN_VALUE;
		minPrice = Integer.MAX_VALUE;
		position= -1;
		index = 0;
		maxVol = 0;
		if(items != null){
			items.clear();
		}
	}

	/**
	 * 计算最大量 最大最小价格
	 */
	private void calc(){
		// Treats volum as a running total: the delta of each non-zero item is its volum minus the
		// last non-zero volum, and zero items get delta 0 without moving that base. Volumes 100,
		// 0, 250 give deltas 100, 0, 150 and maxVol 150.
		maxPrice = Integer.MIN_VALUE;
		minPrice = Integer.MAX_VALUE;
		maxVol = 0;
		if(items != null){
			long volum = 0;
			for(int i = 0; i < items.size(); i++){
				Item item = items.valueAt(i);
				if(maxPrice < item.price){
					maxPrice = (int)item.price;
				}
				if(minPrice > item.price){
					minPrice = (int)item.price;
				}
				if(item.volum == 0){
					item.delta = 0;
				} else {
					if(i == 0){
						item.delta = item.volum;
					} else{
						item.delta = item.volum - volum;
					}
					if(maxVol < item.delta){
						maxVol = (int)item.delta;
					}
					volum = item.volum;
				}
			}
		}
	}

	/**
	 * @param index 显示索引
	 * @return Item
	 */
	@Nullable
	public Item getItem(int index) {
		return index >= 0 && items != null && index < items.size() ? items.valueAt(index) : null;
	}

	/**
	 * @param index 屏幕索引
	 * @return 有可能为null
	 */
	@Nullable
	public Item getItemByScreenIndex(int index) {
		// The screen range starts at getMinTotalPoint: with 120 and 30 items, screen index 125
		// maps to item 5 and 150 returns null.
		if (index >= stockVo.getMinTotalPoint() && index < stockVo.getMinTotalPoint() + getCount()) {
			return getItem(index - stockVo.getMinTotalPoint());
		}
		return null;
	}

	public int getPrice(int index) {
		Item item = getItem(index);
		return item != null ? item.getPrice() : 0;
	}

	private void generateTestData() {
		// Returns at once unless both the static generate flag and test mode are on.
		if (!generate || !AppSettings2.getScreenInfo().isTestMode()) return;
		Random r = new Random();
		int count = r.nextInt(stockVo.getStock3302Vo().getTotal() + 10);
		if (items == null) {
			items = new SparseArray<>();
		}
		for(int i=0; i<count; i++) {
			Item item = new Item();
			item.time = items.size() + 1500;
			item.price = stockVo.getZxj();
			item.volum = r.nextInt(10000);
			items.put(item.time, item);
		}
		calc();
	}

	/**
	 * The fields are package-private and are filled directly by decode, calc and the test
	 * generator; the getters narrow the long values to int.
	 */
	public class Item {
		int time;
		long price;
		long volum;
		long delta;

		public int getPrice() {
			return (int)price;
		}

		public int getTime() {
			return time;
		}

		/**
		 * Uses integer division by 100, so time 1530 gives 15.
		 */
		public int getMinTime() {
			return time / 100;
		}

		public int getVolumn() {
			return (int)volum;
		}

		public int getDeltaVol() {
			return (int)delta;
		}

		@Override
		public String toString() {
			return "3301 {time:"+time+",price:"+price+",volum:"+volum+"}";
		}
	}
}
