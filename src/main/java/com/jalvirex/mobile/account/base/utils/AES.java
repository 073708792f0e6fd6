/*
 * Encrypts text with a key made from a string's UTF-8 bytes and returns the result as Base64
 * without line breaks.
 */
package com.jalvirex.mobile.account.base.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 加密，结果为 Base64 文本。
 * plpkksdaka 为与视频见证服务约定的密钥；真实密钥不在本工程中，这里是占位值。
 */
public class AES {

	public static final String plpkksdaka = "KEY_PLACEHOLDER0";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final SecretKeySpec key;

	public AES(String key) {
		this.key = new SecretKeySpec(key.getBytes(UTF8), "AES");
	}

	public String encrypt(String content) throws Exception {
		// A new Cipher on each call avoids shared cipher state. Padding rounds the output up to
		// 16-byte blocks, so 5 bytes of text give 16 bytes, which is 24 Base64 characters.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF8)), Base64.NO_WRAP);
	}
}
