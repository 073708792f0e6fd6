/*
 * Per-stock holder for tick-by-tick buy and sell arrays and a long-short control array, plus
 * plotting bounds that start at 0.1 and -0.1 rather than at zero.
 */
package com.android.dazhihui.ui.model.stock;

public class ZhuBiDataVo {
	
	public String mCode;
	
	/**
	 * 买卖数据
	 */
	public double[][] mData = null;
	
	/**
	 * 多空控盘数据
	 */
	public float[][] mDKZH = null;
	
	/**
	 * 多空控盘最大值、最小值
	 */
	public float maxDuoKong = (float) 0.1;
	public float minDuoKong = (float) -0.1;
	
	/**
	 * 资金累计最大值、最小值
	 */
	public float maxZiJinLeiJi = (float) 0.1;
	public float minZiJinLeiJi = (float) -0.1;

}
