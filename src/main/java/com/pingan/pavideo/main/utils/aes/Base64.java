/*
 * Wraps android.util.Base64. Encoding emits no line breaks, and malformed input surfaces as
 * IOException rather than IllegalArgumentException, so callers handle a single checked type.
 */
package com.pingan.pavideo.main.utils.aes;

import java.io.IOException;

/**
 * Base64 编解码（标准字母表，不换行）
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String s) throws IOException {
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException("bad base64", e);
		}
	}
}
