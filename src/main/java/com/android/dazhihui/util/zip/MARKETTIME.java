/*
 * Groups a market code and a count with a Vector of entries; size 4 covers only the two shorts.
 */
package com.android.dazhihui.util.zip;

import java.util.Vector;

class MARKETTIME{
	public short  m_wMarket;
	public short  m_nNum;
    public Vector detime; 
    public static int size = 4;
    public MARKETTIME(){
    	detime = new Vector();
    }
}
