/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, either on byte arrays or on
 * strings. The string methods turn text and password into UTF-8 bytes and pass them to the byte
 * methods. Ciphertext travels as Base64 text. Both byte methods go through cipherOperation, which
 * differs only in the Cipher mode it is given. The password bytes serve directly as the key and
 * the IV is built from a constant, so text encrypted here decrypts only with the same password and
 * the same IV_STRING.
 */
package com.pingan.pavideo.main.utils.aes;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher {
    public static String aesEncryptString(String content, String password)throws InvalidKeyException,
    NoSuchAlgorithmException, NoSuchPaddingException,
    InvalidAlgorithmParameterException, IllegalBlockSizeException,
    BadPaddingException, UnsupportedEncodingException {
		byte[] con=aesEncryptBytes(content.getBytes(charset), password.getBytes(charset));
		return Base64.encodeBytes(con);
    }

    /**
     * Reverses aesEncryptString step by step: Base64 text becomes ciphertext bytes, then plaintext
     * bytes, then a UTF-8 string.
     */
    public static String aesDecryptString(String content, String password)
    throws InvalidKeyException, NoSuchAlgorithmException,
    NoSuchPaddingException, InvalidAlgorithmParameterException,
    IllegalBlockSizeException, BadPaddingException, IOException {
    	byte[] con = Base64.decode(content);
		byte[] res=aesDecryptBytes(con, password.getBytes(charset));
		return new String(res, charset);
    }
	public static byte[] aesEncryptBytes(byte[] content, byte[] keyBytes)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException,
			UnsupportedEncodingException {
		return cipherOperation(content, keyBytes, Cipher.ENCRYPT_MODE);

	}
	public static byte[] aesDecryptBytes(byte[] content, byte[] keyBytes)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException,
			UnsupportedEncodingException {

		return cipherOperation(content, keyBytes, Cipher.DECRYPT_MODE);
	}
	/**
	 * A fresh Cipher is built on each call, so no cipher state is shared between calls.
	 */
	private static byte[] cipherOperation(byte[] content, byte[] keyBytes,
			int mode) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {

		// The key bytes are not hashed or stretched, so Cipher.init throws InvalidKeyException
		// unless they are 16, 24 or 32 bytes; for example, a 16-character ASCII password gives 16
		// bytes and AES-128.
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
		byte[] initParam = IV_STRING.getBytes(charset);
		IvParameterSpec ivp = new IvParameterSpec(initParam);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, key, ivp);
		// In decrypt mode a wrong key or altered ciphertext usually surfaces here as
		// BadPaddingException, and input whose length is not a multiple of 16 bytes as
		// IllegalBlockSizeException.
		return cipher.doFinal(content);
	}
	private static final String IV_STRING = "A-16-Byte-String";
	//key
	private static final String aesKey="YOUR_16_BYTE_KEY";
	private static final String charset="UTF-8";
	
}
