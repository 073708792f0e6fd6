/*
 * Builds request signatures: a body digest from getMD5, a nonce from generateRandom and a time
 * string are appended to the key and hashed with SHA-1 by getSignature, all as lowercase hex
 * through toHex.
 */
package com.android.dazhihui.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * 接口签名：请求体的MD5与随机串、时间一起按密钥做SHA-1，放在Signature头中
 */
public class CheckSumBuilder {

	/** 签名密钥（服务器下发后替换） */
	public static String KEY = "KEY_PLACEHOLDER_";

	/** 网页接口的缺省密钥 */
	public static final String KEY_DEF = "KEY_PLACEHOLDER_";

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private static final SecureRandom random = new SecureRandom();

	/** 随机串：16位十六进制 */
	public static String generateRandom() {
		// 8 random bytes give 16 hex characters.
		byte[] bytes = new byte[8];
		random.nextBytes(bytes);
		return toHex(bytes);
	}

	/** 文本（UTF-8）的MD5，小写十六进制 */
	public static String getMD5(String text) {
		// null text is hashed as empty input.
		return getMD5(text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8")));
	}

	public static String getMD5(byte[] data) {
		return digest("MD5", data == null ? new byte[0] : data);
	}

	/** SHA-1(key + md5 + nonce + time)，小写十六进制 */
	public static String getSignature(String key, String md5, String nonce, String time)
			throws UnsupportedEncodingException {
		String text = key + md5 + nonce + time;
		return digest("SHA-1", text.getBytes("UTF-8"));
	}

	private static String digest(String algorithm, byte[] data) {
		try {
			// An unavailable algorithm gives an empty string instead of an exception.
			return toHex(MessageDigest.getInstance(algorithm).digest(data));
		} catch (Exception e) {
			return "";
		}
	}

	private static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0x0f undoes sign extension: byte -1 gives 15 for both digits, so "ff".
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}
}
