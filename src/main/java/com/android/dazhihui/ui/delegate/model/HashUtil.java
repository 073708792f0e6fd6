/*
 * Returns MD5 or SHA-1 digests through one cached MessageDigest per algorithm, created on first
 * use.
 */
package com.android.dazhihui.ui.delegate.model;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 交易包用到的摘要：16 字节的 MD5 与 20 字节的 SHA-1。
 */
public class HashUtil {

    private static MessageDigest md5;
    private static MessageDigest sha1;

    /**
     * Synchronized because both cached digest objects are shared state. Any name other than "MD5"
     * selects SHA-1, and null data is hashed as an empty array.
     */
    private static synchronized byte[] run(String algorithm, byte[] data) {
        try {
            MessageDigest md;
            if ("MD5".equals(algorithm)) {
                if (md5 == null) {
                    md5 = MessageDigest.getInstance("MD5");
                }
                md = md5;
            } else {
                if (sha1 == null) {
                    sha1 = MessageDigest.getInstance("SHA-1");
                }
                md = sha1;
            }
            md.reset();
            return md.digest(data == null ? new byte[0] : data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5，16 字节 */
    public static byte[] digest16(byte[] data) {
        return run("MD5", data);
    }

    /** SHA-1，20 字节 */
    public static byte[] digest20(byte[] data) {
        return run("SHA-1", data);
    }

    public static synchronized void reset() {
        // Drops the cached instances; the next digest call creates fresh ones.
        md5 = null;
        sha1 = null;
    }
}
