package com.jalvirex.mobile.account.certificate.util;

/**
 * Conversion relies on Bouncy Castle's Base64 encoder; string input and output use the platform
 * default charset.
 */
public class Base64 {
    public static String encode(final String data) {
        return new String(org.bouncycastle.util.encoders.Base64.encode(data.getBytes())).toString();
    }

    public static String encode(final byte[] data) {
        return new String(org.bouncycastle.util.encoders.Base64.encode(data)).toString();
    }

    public static byte[] decode(final String data) {
        return org.bouncycastle.util.encoders.Base64.decode(data.getBytes());
    }
}
