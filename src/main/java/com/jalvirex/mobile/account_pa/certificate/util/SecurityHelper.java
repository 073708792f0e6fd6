/*
 * Decrypts Blowfish ciphertext into a string using a fixed built-in key, and formats byte arrays
 * as hexadecimal text.
 */
package com.jalvirex.mobile.account_pa.certificate.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 安全相关的类
 */
public class SecurityHelper {
    private static final String ALGORITM = "Blowfish";
    private static final String KEY = "YOUR_CERTIFICATE_KEY";

    /**
     * The key bytes and the decrypted text both use the platform default charset.
     * Cipher.getInstance with only the algorithm name uses the provider's default mode and
     * padding. Ciphertext with a bad length or bad padding throws a GeneralSecurityException.
     */
    public static String decrypt(byte[] ebyte) throws GeneralSecurityException {
        SecretKeySpec key = new SecretKeySpec(KEY.getBytes(), ALGORITM);

        Cipher cipher = Cipher.getInstance(ALGORITM);
        cipher.init(Cipher.DECRYPT_MODE, key);

        byte[] decryptedBytes = cipher.doFinal(ebyte);
        return new String(decryptedBytes);
    }

    /**
     * Each byte becomes two lowercase hex digits, zero-padded below 0x10, so {0x0A, 0xFF} gives
     * 0aff. A null array gives null, and an empty array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            if ((bytes[i] & 0xFF) < 0x10)
                result = result + "0"
                        + Integer.toHexString((0xFF & bytes[i]));
            else
                result = result + Integer.toHexString((0xFF & bytes[i]));
        }
        return result;
    }

}
