package com.tencent.qcloud.xiaoshipin.common.utils;

import java.math.BigDecimal;

/**
 * 跟精度计算相关的算法
 * 
 */
public class Arith {
	/**
	 * 提供（相对）精确的加法运算。
	 * 
	 * @param v1
	 *            被加数
	 * @param v2
	 *            加数
	 * @return 两个参数的和
	 */
	public static double add(double v1, double v2) {
		// Going through Double.toString uses the decimal form, so 0.1 + 0.2 gives exactly 0.3.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();

	}

	/**
	 * 提供（相对）精确的减法运算。
	 * 
	 * @param v1
	 *            被减数
	 * @param v2
	 *            减数
	 * @return 两个参数的差
	 */
	public static double sub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
     * * 提供（相对）精确的乘法运算。 * * @param v1 被乘数
     * * @param v2 乘数 * @return 两个参数的积
	 */
	public static double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	/**
     * *
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指定精度， 以后的数字四舍五入。 * @param
     * v1 被除数 * @param v2 除数 * @param scale 表示表示需要精确到小数点以后几位。 * @return
     * 两个参数的商
	 *
	 * @throws IllegalAccessException
	 */
	public static double div(double v1, double v2, int scale) throws IllegalAccessException {
		// A negative scale throws; the exception type is the one this method declares.
		if (scale < 0) {
			throw new IllegalAccessException("精确度不能小于0");
		}
		// Going through Double.toString uses the decimal form, so 0.1 stays exactly 0.1. A zero
		// divisor throws ArithmeticException from divide.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		// HALF_UP at the given scale, e.g. div(2.0, 3.0, 2) gives 0.67.
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static double div(int v1, int v2, int scale) throws IllegalAccessException {
		if (scale < 0) {
			throw new IllegalAccessException("精确度不能小于0");
		}
		// A zero divisor returns 0 instead of throwing. Only this int overload does this.
		if(v2 == 0){
			return 0;
		}
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static double div(long v1, int v2, int scale) throws IllegalAccessException {
		if (scale < 0) {
			throw new IllegalAccessException("精确度不能小于0");
		}
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
