package com.pingan.paphone.utils;

/**
 * 业务列别
 *
 */
public class BusinessType {

	/**
	 * 开户
	 */
	public static final int KAIHU = 1;

	/**
	 * 保单
	 */
	public static final int BAODAN = 2;
}
