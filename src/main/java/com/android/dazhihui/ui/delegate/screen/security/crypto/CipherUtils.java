/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and returns Base64 without line breaks.
 * block first turns the key and IV strings into 16-byte arrays.
 */
package com.android.dazhihui.ui.delegate.screen.security.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加密，密钥与初始向量取给定串的 UTF-8 字节（补零或截到 16 字节），结果为 Base64（无换行）。
 */
public class CipherUtils {

    private static byte[] block(String s) throws Exception {
        byte[] out = new byte[16];
        byte[] raw = (s == null ? "" : s).getBytes("UTF-8");
        // Copies at most 16 UTF-8 bytes and leaves the rest zero: "abc" fills 3 bytes followed by
        // 13 zeros, and a 20-byte string keeps only its first 16 bytes.
        System.arraycopy(raw, 0, out, 0, Math.min(raw.length, 16));
        return out;
    }

    public static String encrypt(String key, String iv, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(block(key), "AES"), new IvParameterSpec(block(iv)));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
