/*
 * Shared helpers for trade entries: a comparator that orders entries by their time text, and a
 * formatter that turns scaled integers into decimal strings.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio.model;

import com.android.dazhihui.util.Functions;

import java.util.Comparator;

public class PortfolioUtil
{

	public final static Comparator<PortfolioEntry> TIME_ORDER = new Comparator() {//按时间倒序

		@Override
		public int compare(Object entry1, Object entry2)
		{
			return compareByTime((PortfolioEntry) entry1, (PortfolioEntry) entry2);
		}

		public int compareByTime(PortfolioEntry entry1, PortfolioEntry entry2)
		{
			// An entry without a time compares lower than one with a time. Otherwise the year,
			// month and day markers and colons are removed, so "09:30:15" becomes "093015". The
			// order comes from the sign of Functions.sub, with the second entry's digits passed
			// first.
			if (entry1 != null && entry1.getTime() != null) {
				if (entry2 != null && entry2.getTime() != null) {
					String time1 = entry1.getTime();
					String time2 = entry2.getTime();
					String digits1 = time1.replace("年", "").replace("月", "").replaceAll("日", "").replace(":", "");
					return Functions.sub(time2.replace("年", "").replace("月", "").replaceAll("日", "").replace(":", ""), digits1).signum();
				}
				return 1;
			}
			return -1;
		}
	};

	public static String formatDecimal(int value, int length)
	{
		// Zero shows as "--" and the sign is dropped. Zeros are prepended until at least one digit
		// stands before the point: value 5 with length 2 grows to "005" and gives "0.05", and
		// 12345 with length 2 gives "123.45". Length 0 returns the digits unchanged.
		if(value == 0)
		{
			return "--";
		}
		String result = String.valueOf(Math.abs(value));

		while(result.length() <= length)
		{
			result = "0" + result;
		}
		if(length == 0)
		{
			return result;
		}
		return result.substring(0, result.length() - length) + "." + result.substring(result.length() - length);
	}
}
