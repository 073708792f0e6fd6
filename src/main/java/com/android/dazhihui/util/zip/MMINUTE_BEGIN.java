/*
 * Record of a time and a price as ints, plus matched and unmatched counts as longs, all zeroed by
 * the constructor.
 */
package com.android.dazhihui.util.zip;

class MMINUTE_BEGIN 
{ 
	int m_time;
    int m_dwPrice;
    long m_dwMatchVol;   //成交手数
    long m_dwUnMatched;  //未成交手数	    

    public MMINUTE_BEGIN()
    { 
    	m_time       = 0;
    	m_dwPrice    = 0;
        m_dwMatchVol = 0;
        m_dwUnMatched= 0;
    }	    

};
