/*
 * Builds an RSA public key from decimal modulus and exponent strings and uses it to decrypt Base64
 * text block by block into one UTF-8 string.
 */
package com.pingan.core.happy.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥解密：模块清单由私钥加密并 Base64 编码，按密钥长度分块解密
 */
public class RSA {

	/** 由十进制的模和指数生成公钥 */
	public static RSAPublicKey getPublicKey(String modulus, String exponent) throws Exception {
		RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus.trim()), new BigInteger(exponent.trim()));
		return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
	}

	public static String decryptByPublicKey(String data, RSAPublicKey publicKey) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		byte[] encrypted = Base64.decode(data, Base64.DEFAULT);
		// Block size is the modulus length in bytes: 1024 bits gives 128, so 256 decoded bytes
		// take two doFinal calls, each of which resets the cipher for the next block. A shorter
		// trailing piece is passed as it is.
		int block = (publicKey.getModulus().bitLength() + 7) / 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < encrypted.length; offset += block) {
			out.write(cipher.doFinal(encrypted, offset, Math.min(block, encrypted.length - offset)));
		}
		return new String(out.toByteArray(), "UTF-8");
	}
}
