/*
 * Holds a tag byte and a short length, with size counting their three bytes.
 */
package com.android.dazhihui.util.zip;

class CPSSTKPOOLHEAD
{
	public static int size = 3;
    public byte  m_tag;
    public short m_len;
    
}
