package com.android.dazhihui.util.zip;

/**
 * Serialized record size is 6 bytes: two shorts (2+2) plus two bytes (1+1).
 */
class HISMISRES {
	public short m_nPos;
	public short m_nNum;
	public byte m_nInterval;//预留
	public byte m_nMask;    //预留
	public static int size = 6; //should sizeof(HISMISRES)
}
