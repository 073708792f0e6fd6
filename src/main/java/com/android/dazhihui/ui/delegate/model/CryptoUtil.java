/*
 * Turns a byte array into lowercase hex text, two characters per byte.
 */
package com.android.dazhihui.ui.delegate.model;

/**
 * 字节与十六进制文本的转换（小写）。
 */
public class CryptoUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // For example, byte -1 gives "ff" and 10 gives "0a"; the mask drops the sign bits that
            // the shift copies in.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
