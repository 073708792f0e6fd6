/*
 * Formula helpers for an indicator computed over integer K-line rows, each taking the current
 * index i and a window length n. MA, LLV and HHV read columns 4, 3 and 2, and AVEDEV and STD build
 * on MA. SMA and FILTER read results already stored for earlier indices, so callers must fill
 * those arrays in ascending i.
 */
package com.android.dazhihui.util;

/**
 * 追击反转指标用的公式函数。K线数据每行为{日期, 开, 高, 低, 收, ...}，i为当前K线序号，
 * 统计区间为以i结尾的n根（不足n根时取已有的）。
 */
public class ZJFZUtil {

	/**
	 * Windows are clipped at row 0; e.g. i=2, n=5 gives max(0,-2)=0, so only three rows are used.
	 */
	private static int from(int i, int n) {
		return Math.max(0, i - n + 1);
	}

	/** 收盘价的n日均值 */
	public static float MA(int[][] kdatas, int i, int n) {
		int start = from(i, n);
		float sum = 0;
		for (int k = start; k <= i; k++) {
			sum += kdatas[k][4];
		}
		// Divides by the real row count rather than n, so short windows at the start are true
		// averages.
		return sum / (i - start + 1);
	}

	/** 序列的n日均值 */
	public static float MA(float[] values, int i, int n) {
		int start = from(i, n);
		float sum = 0;
		for (int k = start; k <= i; k++) {
			sum += values[k];
		}
		return sum / (i - start + 1);
	}

	/** 平均绝对偏差 */
	public static float AVEDEV(float[] values, int i, int n) {
		int start = from(i, n);
		float avg = MA(values, i, n);
		float sum = 0;
		for (int k = start; k <= i; k++) {
			sum += Math.abs(values[k] - avg);
		}
		return sum / (i - start + 1);
	}

	/** 序列在i处上穿value：前一根小于value，当前不小于value */
	public static boolean CROSS(float[] values, int i, float value) {
		return i > 0 && values[i - 1] < value && values[i] >= value;
	}

	/** n日最低价 */
	public static int LLV(int[][] kdatas, int i, int n) {
		int min = Integer.MAX_VALUE;
		for (int k = from(i, n); k <= i; k++) {
			min = Math.min(min, kdatas[k][3]);
		}
		return min;
	}

	/** n日最高价 */
	public static int HHV(int[][] kdatas, int i, int n) {
		int max = Integer.MIN_VALUE;
		for (int k = from(i, n); k <= i; k++) {
			max = Math.max(max, kdatas[k][2]);
		}
		return max;
	}

	/** 移动平均：(m*X + (n-m)*前一值)/n，第一个值取X本身 */
	public static float SMA(float[] x, float[] sma, int i, int n, int m) {
		// Index 0 seeds the recursion with the raw value; later, sma[i-1] must already hold the
		// previous result, e.g. x=10, prev=8, n=3, m=1 gives (10+16)/3≈8.67.
		if (i == 0) {
			return x[0];
		}
		return (m * x[i] + (n - m) * sma[i - 1]) / n;
	}

	/** 收盘价n日标准差（样本），按小数位数换算成价格 */
	public static float STD(int[][] kdatas, int i, int n, int decimalLen) {
		int start = from(i, n);
		int count = i - start + 1;
		// The sample formula divides by count-1, so fewer than two rows give 0.
		if (count < 2) {
			return 0;
		}
		float avg = MA(kdatas, i, n);
		double sum = 0;
		for (int k = start; k <= i; k++) {
			double d = kdatas[k][4] - avg;
			sum += d * d;
		}
		// Prices are scaled integers, so the deviation is divided by 10^decimalLen; e.g.
		// decimalLen=2 turns 150 into 1.5.
		return (float) (Math.sqrt(sum / (count - 1)) / Math.pow(10, decimalLen));
	}

	/** 信号过滤：i处有信号且前n根内没有已采用的信号时采用；结果记入result[i] */
	public static boolean FILTER(boolean[] signals, boolean[] result, int i, int n) {
		boolean accept = signals[i];
		// Looks back over i-n..i-1 in result; with signals at 0, 2 and 4 and n=3, bar 0 is
		// accepted, bar 2 is rejected and bar 4 is accepted.
		for (int k = Math.max(0, i - n); accept && k < i; k++) {
			if (result[k]) {
				accept = false;
			}
		}
		result[i] = accept;
		return accept;
	}
}
