/*
 * Short constants for bar periods, running from ktypeNone (0) to ktypeYear (12).
 */
package com.android.dazhihui.util.zip;

class STK_KTypes {
	public static final short ktypeNone	    = 0;
	public static final short ktypeMin		= 1;				// 1分钟
	/**
	 * ktypeMin and ktypeMin1 share the value 1, so a switch over these codes cannot list both as
	 * separate cases.
	 */
	public static final short ktypeMin1		= 1;				// 1分钟(同上)
	public static final short ktypeMin5		= 2;				// 5分钟
	public static final short ktypeMin15   = 3;				// 15分钟
	public static final short ktypeMin30   = 4;				// 30分钟
	public static final short ktypeMin60   = 5;				// 60分钟
	public static final short ktypeMin240  = 6;
	public static final short ktypeDay		= 7;				// 日	
	public static final short ktypeWeek		= 8;				// 周
	/**
	 * ktypeMax shares 9 with ktypeMonth, while season, half-year and year use 10 to 12, above it.
	 */
	public static final short ktypeMax		    = 9;
	public static final short ktypeMonth		= 9;				// 月
	public static final short ktypeSeason		= 10;			// 季
	public static final short ktypeHalfYear 	= 11;			// 半年
	public static final short ktypeYear		= 12;			// 年
}
