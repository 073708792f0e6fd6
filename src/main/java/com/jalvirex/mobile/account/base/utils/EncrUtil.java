/*
 * Builds a check code as the lowercase hex MD5 of r followed by key, with the text encoded as
 * UTF-8.
 */
package com.jalvirex.mobile.account.base.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 校验码：随机数 r 与密钥拼接后的 MD5（32 位小写十六进制）
 */
public class EncrUtil {

	public static String encode(String r, String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest((r + key).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Masking with 0xF drops sign extension, so byte 0xFF gives "ff". forDigit yields
				// lowercase letters.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
			// rethrown as unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
