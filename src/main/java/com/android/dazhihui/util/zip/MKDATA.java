/*
 * Record of eight int fields (date, open, high, low, close, volume, amount and m_dwHave), all set
 * to zero by the constructor.
 */
package com.android.dazhihui.util.zip;

class MKDATA
{ 
	public int m_dwDate;
    public int m_dwOpen;
	public int m_dwHigh;
	public int m_dwLow;
    public int m_dwClose;
	public int m_dwVolume;
	public int m_dwAmount;
    public int m_dwHave;
	/**
	 * 32 bytes is eight four-byte ints.
	 */
	public static int size = 32;
    public MKDATA()
    { 
    	m_dwDate   = 0;
        m_dwOpen   = 0;
        m_dwHigh   = 0;
        m_dwLow    = 0;
        m_dwClose  = 0;
        m_dwVolume = 0;
        m_dwAmount = 0;
		m_dwHave   = 0;
    }	    
}
