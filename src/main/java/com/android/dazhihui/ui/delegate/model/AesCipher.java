/*
 * Encrypts or decrypts a whole byte array with AES in ECB mode and PKCS5 padding; keyBytes turns
 * the text key into 16, 24 or 32 key bytes for crypt.
 */
package com.android.dazhihui.ui.delegate.model;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 加解密。密钥串的 UTF-8 字节长为 16、24 或 32 时直接作密钥，否则取其 MD5。
 */
public class AesCipher {

    private static byte[] keyBytes(String key) throws Exception {
        // For example, "abc" is 3 bytes, so its 16-byte MD5 is used and AES-128 results; a null
        // key is read as "".
        byte[] raw = (key == null ? "" : key).getBytes("UTF-8");
        if (raw.length == 16 || raw.length == 24 || raw.length == 32) {
            return raw;
        }
        return MessageDigest.getInstance("MD5").digest(raw);
    }

    public static byte[] crypt(byte[] data, String key, boolean encrypt) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"));
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        return crypt(data, key, true);
    }
}
