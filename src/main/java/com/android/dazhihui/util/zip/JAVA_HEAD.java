/*
 * Plain record of a separator, a type, a length and attribute fields.
 */
package com.android.dazhihui.util.zip;

class JAVA_HEAD {
	public char cSparate;
	public short type;
	public int   length;
	public short attrs;
	public static int size = 9;
}
