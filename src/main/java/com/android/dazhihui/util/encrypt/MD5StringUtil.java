/*
 * Hashes UTF-8 text with the digest named by EncryptConst.ALGORITHM_MD5 into lowercase hex, with
 * null treated as empty and any failure giving an empty string.
 */
package com.android.dazhihui.util.encrypt;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5StringUtil {

	/** 文本（UTF-8）的MD5，小写十六进制；null按空串 */
	public static String md5StringFor(String text) {
		try {
			byte[] digest = MessageDigest.getInstance(EncryptConst.ALGORITHM_MD5)
					.digest((text == null ? "" : text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes two hex digits, high nibble first; masking with 0x0f drops
				// sign extension, so byte 0xA5 yields "a5".
				sb.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
