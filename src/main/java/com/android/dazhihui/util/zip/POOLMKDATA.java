/*
 * Record of date, open, high, low and close ints, zeroed on construction; size 20 is five
 * four-byte ints.
 */
package com.android.dazhihui.util.zip;

class POOLMKDATA
{ 
public int   m_dwDate;
public int     m_dwOpen;
public int     m_dwHigh;
public int     m_dwLow;
public int     m_dwClose;

public static int size = 20;
public POOLMKDATA()
{ 
	m_dwDate   = 0;
	m_dwOpen   = 0;
	m_dwHigh   = 0;
	m_dwLow    = 0;
	m_dwClose  = 0;
}	    
}
