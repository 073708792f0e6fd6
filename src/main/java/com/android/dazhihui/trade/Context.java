/*
 * Static state shared across trade screens: page ids, menu positions, the current stock code and
 * type, change flags and download information. It also keeps Storage.LATE_CODES as a
 * most-recent-first list and compares codes with or without a market prefix.
 */
package com.android.dazhihui.trade;

public class Context
{
	public static final int PAGE_MINUTE = 0; // 分时
	public static final int PAGE_KLINE = 1; // K线
	public static final int PAGE_PRICE = 2; // 最新报价
	public static final int PAGE_ORDER = 3; // 集合竞价
	
	public static int MAIN_MENU_INDEX = 0;
	public static int ARRAY_MENU_INDEX = 0;
	public static int TOOL_MENU_INDEX = 0;
	public static int TRADE_MENU_INDEX = 0; // 交易菜单index
	
	public static int INPUT_TYPE = 0; // 0, 代码输入, 1. 名称输入

	public static String STOCK_CODE = "600000"; // 股票代码
	public static int STOCK_TYPE = 1; // 股票类型
	public static int STOCK_PAGE = PAGE_MINUTE; // 当前页面index
	
	public static boolean MINE_CHANGED = false; // 自选股是否有所变化
	public static boolean LATE_CHANGED = false; // 是否更新了最近浏览

	public static String DOWNLOAD_URL;	//下载地址
	public static String NEW_VERSION;	//服务器版本
	
	/**
	 * Moves STOCK_CODE to the front of Storage.LATE_CODES, keeping at most 10 entries. For
	 * example, [A,B,C] with STOCK_CODE C becomes [C,A,B]. A new code on a full list of 10 drops
	 * the last entry, and a code already at index 0 leaves the list and LATE_CHANGED untouched.
	 */
	public static void checkCode()
	{
		int index = -1;
		String[] codes = Storage.LATE_CODES;
		for (int i = 0; i < codes.length; ++i)
		{
			if (codes[i].equals(STOCK_CODE))
			{
				index = i; break;
			}
		}
		
		if (index == -1)
		{
			Storage.LATE_CODES = new String[Math.min(10, codes.length + 1)];
			Storage.LATE_CODES[0] = STOCK_CODE;
			System.arraycopy(codes, 0, Storage.LATE_CODES, 1, Storage.LATE_CODES.length - 1);
			LATE_CHANGED = true;
		}
		else if (index > 0)
		{
			Storage.LATE_CODES = new String[codes.length];
			Storage.LATE_CODES[0] = STOCK_CODE;
			System.arraycopy(codes, 0, Storage.LATE_CODES, 1, index);
			// The second copy keeps everything after the old position in place; only entries
			// before it shift right by one.
			System.arraycopy(codes, index + 1, Storage.LATE_CODES, index + 1, Storage.LATE_CODES.length - index - 1);
			LATE_CHANGED = true;
		}
	}
	
/**
 * Equal-length codes must match exactly, so "SH600000" and "SZ600000" differ. Otherwise a leading
 * SH, SZ or HK is stripped from each side, so "SH600000" matches "600000".
 */
public static boolean sameCode(String code1, String code2)
{
	// compare without the SH/SZ/HK market prefix when lengths differ
	return code1.length() == code2.length()?code1.equals(code2):
		((code1.startsWith("SH") || code1.startsWith("SZ") || code1.startsWith("HK"))?code1.substring(2):code1)
		.equals((code2.startsWith("SH") || code2.startsWith("SZ") || code2.startsWith("HK"))?code2.substring(2):code2);
}

public static boolean tradeCode(String code)
{
	return code.startsWith("SH") || code.startsWith("SZ");
}
}
