// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: byte array helpers.
package com.android.thinkive.framework.util;

import java.util.Arrays;

public class ArrayUtil {

	/** The bytes from start (included) to end (excluded). */
	public static byte[] cutArray(byte[] src, int start, int end) {
		return Arrays.copyOfRange(src, start, end);
	}
}
