/*
 * Holds a Long and an Integer value, both starting at zero.
 */
package com.android.dazhihui.zip;

class MyValue
{
	public Long lvalue;
	public Integer  value;
	public MyValue ()
	{
		lvalue = new Long(0);
		value = new Integer(0);
	}	
}
