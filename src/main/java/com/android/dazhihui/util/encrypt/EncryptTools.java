/*
 * Static helpers for Base64 text and MD5 hex digests; null input yields an empty string, and the
 * digest work goes to MD5StringUtil.
 */
package com.android.dazhihui.util.encrypt;

import android.text.TextUtils;
import android.util.Base64;

/**
 * 编码与摘要工具
 */
public class EncryptTools {

	/** Base64编码（不换行） */
	public static String encryptByBase64(byte[] data) {
		return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * getBytes() uses the platform default charset, whereas MD5StringUtil encodes as UTF-8.
	 */
	public static String encryptByBase64(String text) {
		return text == null ? "" : encryptByBase64(text.getBytes());
	}

	/** MD5摘要，小写十六进制 */
	public static String genMD5DigestInHex(String text) {
		return MD5StringUtil.md5StringFor(text);
	}

	/** 空串仍为空串，其余取MD5 */
	public static String genMD5DigestInHexBesidesEmpty(String text) {
		return TextUtils.isEmpty(text) ? "" : genMD5DigestInHex(text);
	}
}
