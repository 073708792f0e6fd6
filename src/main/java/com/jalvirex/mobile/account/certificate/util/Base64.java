package com.jalvirex.mobile.account.certificate.util;

import org.a.g.a.a_2;

/**
 * Conversion relies on a_2, whose behavior is not shown; string input and output use the platform
 * default charset.
 */
public class Base64 {
    public static String encode(final String data) {
        return new String(a_2.a(data.getBytes())).toString();
    }

    public static String encode(final byte[] data) {
        return new String(a_2.a(data)).toString();
    }

    public static byte[] decode(final String data) {
        return a_2.b(data.getBytes());
    }
}
