/*
 * Holds an RSA public key and its numeric id for market login. With a Context it loads both from
 * SharedPreferences at construction and saves them again on every setPublicKey. The text is parsed
 * into a PublicKey once per load or set. encrypt and decrypt both run RSA/ECB/PKCS1Padding with
 * that key and return null when no key parsed or the cipher fails. Without a Context the key lives
 * only in memory.
 */
package com.android.dazhihui.util.encrypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 行情登录用的RSA加密：公钥与其编号由服务器（2972_125）下发，保存在SharedPreferences中。
 * 公钥可为Base64的X.509编码，或十六进制的模数（指数65537）。
 */
public class StockEncryptor implements IEncryptor {

	private static final String KEY_PUBLIC = "public_key";
	private static final String KEY_ID = "key_id";

	private final SharedPreferences prefs;

	private String publicKeyText;

	private int keyId;

	private PublicKey publicKey;

	public StockEncryptor() {
		this(null);
	}

	public StockEncryptor(Context context) {
		// A null context leaves prefs null, so nothing is loaded here and setPublicKey saves
		// nothing.
		prefs = context == null ? null : context.getSharedPreferences(PREF_ENCRYPT, Context.MODE_PRIVATE);
		if (prefs != null) {
			publicKeyText = prefs.getString(KEY_PUBLIC, null);
			keyId = prefs.getInt(KEY_ID, 0);
			publicKey = parse(publicKeyText);
		}
	}

	private static PublicKey parse(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			KeyFactory factory = KeyFactory.getInstance("RSA");
			// Text made only of hex digits is read as the modulus with exponent 65537; anything
			// else is Base64-decoded as X.509 DER, and any parse error gives null.
			if (text.matches("[0-9a-fA-F]+")) {
				return factory.generatePublic(new RSAPublicKeySpec(new BigInteger(text, 16), BigInteger.valueOf(65537)));
			}
			byte[] der = Base64.decode(text, Base64.DEFAULT);
			return factory.generatePublic(new X509EncodedKeySpec(der));
		} catch (Exception e) {
			return null;
		}
	}

	/** 设置公钥及其编号（编号为十进制文本） */
	@Override
	public void setPublicKey(String key, String id) {
		publicKeyText = key;
		try {
			// A missing or non-numeric id becomes 0 instead of failing the call.
			keyId = Integer.parseInt(id);
		} catch (Exception e) {
			keyId = 0;
		}
		publicKey = parse(key);
		if (prefs != null) {
			// apply writes in the background; the fields above are already updated, so this object
			// uses the new key at once.
			prefs.edit().putString(KEY_PUBLIC, key).putInt(KEY_ID, keyId).apply();
		}
	}

	@Override
	public boolean hasPublicKey() {
		return publicKey != null;
	}

	public boolean isHavePubKey() {
		return hasPublicKey();
	}

	public int getKeyId() {
		return keyId;
	}

	private byte[] crypt(int mode, byte[] input) {
		if (publicKey == null || input == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(mode, publicKey);
			return cipher.doFinal(input);
		} catch (Exception e) {
			return null;
		}
	}

	/** 用公钥加密，没有公钥或失败时为null */
	@Override
	public byte[] encrypt(byte[] input) {
		return crypt(Cipher.ENCRYPT_MODE, input);
	}

	/** 用公钥解开服务器私钥加密的数据，没有公钥或失败时为null */
	@Override
	public byte[] decrypt(byte[] input) {
		return crypt(Cipher.DECRYPT_MODE, input);
	}
}
