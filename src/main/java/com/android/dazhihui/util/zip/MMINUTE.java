/*
 * Per-minute record of time, price, volume, amount and holding ints, all zeroed on construction.
 */
package com.android.dazhihui.util.zip;

class MMINUTE
{ 
public int   m_time;
public int     m_dwPrice;
public int     m_dwVolume;
public int     m_dwAmount;		// 均价
public int     m_dwHave;				// 持仓量

/**
 * Evaluates to 160 (20*8).
 */
static int nSize = 20*8;

public MMINUTE()
{
	m_time      = 0;
	m_dwPrice   = 0;
	m_dwVolume  = 0;
	m_dwAmount  = 0;
	m_dwHave    = 0;
}	    

};
