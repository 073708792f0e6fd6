/*
 * Packs a minute K-line timestamp into one int: minute in bits 0-5, hour 6-10, day 11-15, month
 * 16-19, year from bit 20.
 */
package com.android.dazhihui.zip;

//"分钟K线"日期格式化
class MinKLTime 
{
	public int m_nDate;
	
	public MinKLTime()
    { m_nDate = 0; }
	
    public int getMin()     { return(m_nDate) & 0x3f; }
    public void setMin(int n)    { m_nDate = (m_nDate&(~0x3f)) | n; }

    public int getHour()       { return(m_nDate >> 6) & 0x1f;    }
    /**
     * Example: hour 9 and minute 30 give (9<<6)|30 = 606.
     */
    public void setHour(int n)    { m_nDate = (m_nDate&(~0x7c0)) | (n<<6); }

    public int getDay()       { return(m_nDate >> 11) & 0x1f;   }
    /**
     * This ORs without clearing, so the day bits must start at zero.
     */
    public void setDay(int n)     { m_nDate |= n<<11; }

    public int getMonth()       { return(m_nDate >> 16) & 0xf;  }
    public void setMonth(int n)   { m_nDate |= n<<16; }

    public int getYear()       { return(m_nDate >> 20) & 0xfff;  }
    public void setYear(int n)     { m_nDate |= n<<20; }
}
