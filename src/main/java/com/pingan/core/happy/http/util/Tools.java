/*
 * Stream and comparison helpers: read a stream fully into bytes or UTF-8 text, test a string for
 * null or empty, and compare two objects in a null-safe way.
 */
package com.pingan.core.happy.http.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class Tools {

	/** 读完输入流 */
	public static byte[] inputStream2ByteArrary(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 4 KB chunks until -1; the stream is not closed here, so the caller still owns
		// it.
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/** 以 UTF-8 读完输入流 */
	public static String inputStream2String(InputStream in) throws IOException {
		return new String(inputStream2ByteArrary(in), "UTF-8");
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 两者都为 null 或内容相同；字节数组按内容比较 */
	public static boolean equals(Object a, Object b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		// Byte arrays are compared by content because their own equals is identity: two arrays
		// {1,2} are equal here, while an array and a String never are.
		if (a instanceof byte[] && b instanceof byte[]) {
			return Arrays.equals((byte[]) a, (byte[]) b);
		}
		return a.equals(b);
	}
}
