/*
 * Holds buy and sell volumes for 21 order-size buckets labelled by GAPVOLS, read from a packet
 * sub-block, plus percentages of the largest bucket for progress bars.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;

/**
 * 
 * 委托统计-委托成交分布情况
 * 
 */
public class Stock3018_102Vo {

	public static int SIZE = 21;
	public static String[] GAPVOLS = {"1-3", "3-5", "5-10", "10-15", "15-20",
			"20-30", "30-50", "50-70", "70-100", "100-150", "150-200",
			"200-300", "300-500", "500-700", "700-1000", "1000-1500",
			"1500-2000", "2000-3000", "3000-5000", "5000-8000", "8000以上"};
	
	// 时间戳
	public long timeStamp;
	// 最大值
	public long maxVol = 0;
	// 买入
	public long[] buyVols = new long[SIZE];
	// 卖出
	public long[] sellVols = new long[SIZE];

	/**
	 * 解析二进制数据
	 */
	public void decode(PacketReader r, int subSize) {
		try {
			timeStamp = r.readLong();
			// Fills from bucket 20 down, so the first pair read lands in "8000以上" and the last in
			// "1-3".
			for (int i = SIZE - 1; i >= 0; --i) {
				buyVols[i] = r.readLong();
				sellVols[i] = r.readLong();
			}
			// The timestamp plus the 21 bucket pairs are counted as (SIZE * 2 + 1) * 8 = 344 bytes.
			// Any extra bytes in the sub-block are skipped.
			subSize = subSize - (SIZE * 2 + 1) * 8;
			if (subSize > 0) {
				for (int i = 0; i < subSize; i++) {
					r.skipByte();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * maxVol is never reset here, so it only grows across calls.
	 */
	public void updateMaxVol() {
		for (int i = 0; i < SIZE; i++) {
			if (maxVol < buyVols[i]) {
				maxVol = buyVols[i];
			}
			if (maxVol < sellVols[i]) {
				maxVol = sellVols[i];
			}
		}
	}

	/**
	 * With buyVols[id] 50 and maxVol 200 this gives 25; id must be 0 to 20.
	 */
	public int getbuyProgressById(int id) {
		return maxVol > 0 ? (int) ((buyVols[id] * 100) / maxVol) : 0;
	}

	public int getsellProgressById(int id) {
		return maxVol > 0 ? (int) ((sellVols[id] * 100) / maxVol) : 0;
	}
}
