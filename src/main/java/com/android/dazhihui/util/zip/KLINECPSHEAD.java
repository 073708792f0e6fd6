/*
 * Holds a type byte and a count; nSize 3 is one byte plus one two-byte short.
 */
package com.android.dazhihui.util.zip;

class KLINECPSHEAD {
  public byte m_nKLType;
  public short m_nNum;
	public static int nSize = 3;
}
