/*
 * Packs a date and time into one int: minute in bits 0-5, hour in 6-10, day in 11-15, month in
 * 16-19, year in 20-31; for example hour 9 and minute 30 give 9<<6 | 30 = 606.
 */
package com.android.dazhihui.util.zip;

class MinKLTime {
	public
	int m_nDate;

	public int getMin(){
		return m_nDate&0x3f;
	}
	public void setMin(int min){
		m_nDate=(m_nDate&(~0x3f))|min;
	}
	public int getHour(){
		return (m_nDate>>6)&0x1f;
	}
	public void setHour(int hour){
		m_nDate=(m_nDate&(~(0x1f<<6)))|(hour<<6);
	}
	public int getDay(){
		return (m_nDate>>11)&0x1f;
	}
	/**
	 * Unlike setMin and setHour, the day, month and year setters only OR bits in, so those bits
	 * must still be zero.
	 */
	public void setDay(int day){
		m_nDate=m_nDate|(day<<11);
	};
	public int getMonth(){
		return (m_nDate>>16)&0xf;
	}
	public void setMonth(int month){
		m_nDate=m_nDate|(month<<16);
	};

	public int getYear(){
		return (m_nDate>>20)&0xfff;
	}
	public void setYear(int year){
		m_nDate=m_nDate|(year<<20);
	}
};
