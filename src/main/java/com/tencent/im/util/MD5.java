/*
 * Hashes text as MD5 over its UTF-8 bytes and writes the 16-byte digest as 32 lower-case hex
 * characters; null input, or a missing charset or algorithm, gives null.
 */
package com.tencent.im.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    private static final char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of the text.
     */
    public static String getStringMD5(String value) {
        if (value == null) {
            return null;
        }
        try {
            return getMD5(value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private static String getMD5(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(bytes);
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // The mask after the shift drops the sign bits: byte 0xA5 is -91, -91 >> 4 is -6,
                // and -6 & 0x0f is 10, so "a" and then "5" are written.
                sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
