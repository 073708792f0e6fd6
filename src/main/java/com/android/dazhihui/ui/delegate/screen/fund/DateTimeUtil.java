package com.android.dazhihui.ui.delegate.screen.fund;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {
	/**
	 * 取出字符串中所有数字字符并组成整数
	 * 
	 * @param str
	 *            字符串
	 * @return 数字
	 */
	public static int parseDigits(String str) {
		int ret = 0;
		if (str == null)
			return ret;
		StringBuilder sb = new StringBuilder();
		char[] chars = str.toCharArray();
		for (int j = 0; j < chars.length; j++) {
			if (isDigitChar(chars[j])) {
				sb.append(chars[j]);
			}
		}
		// The digits are joined even when they are split apart, so "a1b2" gives 12. A string with
		// no digits returns 0, as does null.
		if (sb.length() == 0)
			return ret;
		ret = Integer.valueOf(sb.toString());
		return ret;
	}

	/** 给日期加上天数 */
	public static String addDaysToDate(String date, int days) {
		// The date must be yyyyMMdd, e.g. "20240130" plus 2 gives "20240201". When parsing fails
		// the result is "".
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String ret = "";
		try {
			Date dd = format.parse(date);
			Calendar ca = Calendar.getInstance();
			ca.setTime(dd);
			ca.add(Calendar.DATE, days);
			ret = format.format(ca.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}	
	
	/** 2位模式 */
	public static String padTwoDigits(int num) {
		return num < 10 ? "0" + String.valueOf(num) : String.valueOf(num);
	}

	/**
	 * 根据键在二维字符串表中查询对应项
	 * 
	 * @param table
	 *            字符串数组表
	 * @return 返回值
	 */
	public static String lookupPair(String[][] table, String key, int keyIdx,
			int valIdx) {
		for (int i = 0; i < table.length; i++) {
			if (table[i][keyIdx].equals(key))
				return table[i][valIdx];
		}
		// When nothing matches, the key itself is returned, or "" for a null key.
		return key == null ? "" : key;
	}

	/** 判断数字 */
	public static boolean isDigitChar(char c) {
		return c >= '0' && c <= '9';
	}

}
