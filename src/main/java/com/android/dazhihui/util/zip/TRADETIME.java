/*
 * Holds an opening and a closing time as shorts, both set by the constructor.
 */
package com.android.dazhihui.util.zip;

class TRADETIME {
	public short m_wOpen;			//开盘时间
	public short m_wEnd;			//收盘时间
	public TRADETIME(short m_wOpen, short m_wEnd) {
		this.m_wOpen=m_wOpen;
		this.m_wEnd=m_wEnd;
	}
}
