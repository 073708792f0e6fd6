/*
 * Plain record of level, tag, info, count and position; size 7 is three bytes plus two two-byte
 * shorts.
 */
package com.android.dazhihui.util.zip;

class JAVA_ZSHEADDATA {

	public byte m_nLevel;
	public byte m_nTag;
	public byte m_nInfo;
	public short m_nNum;
	public short m_nPos;
	public static int size = 7;
}
