/*
 * Hashes a byte array with MD5 and renders the 16-byte digest as 32 lowercase hex digits.
 */
package com.pingan.core.happy.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** 数据的 MD5，32 位小写十六进制 */
	public static String GetMD5Code(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// The mask after the shift drops sign bits: byte 0xAB (-85) gives 'a' then 'b'.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
