/*
 * Decrypts Base64 AES text into a UTF-8 string; a null argument or any decoding or cipher failure
 * gives an empty string.
 */
package com.android.dazhihui.util.zip;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES解密：密钥文字按UTF-8取字节，不足16字节时补0；密文为Base64；AES/ECB/PKCS5Padding
 */
public class CryptUtil {

	/** 解密失败时返回空串 */
	public static String decryptAes(String key, String base64Text) {
		if (key == null || base64Text == null) {
			return "";
		}
		try {
			byte[] k = new byte[16];
			byte[] src = key.getBytes("UTF-8");
			// Bytes past 16 are ignored and a shorter key is padded with zeros, so a 6-byte key
			// becomes those 6 bytes plus 10 zero bytes.
			System.arraycopy(src, 0, k, 0, Math.min(src.length, 16));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
			return new String(cipher.doFinal(Base64.decode(base64Text, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
