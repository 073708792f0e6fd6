/*
 * Time and price pair; size 8 is two four-byte ints.
 */
package com.android.dazhihui.util.zip;

class POOLMINUTE {
	public int   m_time;
	public int     m_dwPrice;
	public static int size = 8;
}
