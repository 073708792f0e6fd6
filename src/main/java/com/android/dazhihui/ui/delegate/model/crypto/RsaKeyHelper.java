/*
 * Encrypts and decrypts packet bodies with AES/CBC, no padding, using one lazily created random
 * 32-byte key and an IV built from the sequence number.
 */
package com.android.dazhihui.ui.delegate.model.crypto;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 0xAC 交易包的会话密钥：客户端随机生成 32 字节的 AES 密钥（交给服务器时用 RSA 公钥加密），
 * 正文用它按包序号作 AES/CBC 加解密，初始向量的末 4 字节为包序号（大端）。
 */
public class RsaKeyHelper {

    private static byte[] aesKey;

    public static synchronized byte[] getAesKey() {
        // After reset the next call makes a new key, so data encrypted before no longer decrypts.
        if (aesKey == null) {
            aesKey = new byte[32];
            new SecureRandom().nextBytes(aesKey);
        }
        return aesKey;
    }

    public static synchronized void reset() {
        aesKey = null;
    }

    private static byte[] run(int mode, byte[] data, int sequence) {
        if (data == null) {
            return null;
        }
        // IV bytes 0 to 11 stay zero; e.g. sequence 258 gives bytes 12 to 15 of 00 00 01 02.
        byte[] iv = new byte[16];
        iv[12] = (byte) (sequence >>> 24);
        iv[13] = (byte) (sequence >>> 16);
        iv[14] = (byte) (sequence >>> 8);
        iv[15] = (byte) sequence;
        try {
            // NoPadding needs a data length that is a multiple of 16; otherwise doFinal throws and
            // null is returned.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(mode, new SecretKeySpec(getAesKey(), "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] encrypt(byte[] data, int sequence) {
        return run(Cipher.ENCRYPT_MODE, data, sequence);
    }

    public static byte[] decrypt(byte[] data, int sequence) {
        return run(Cipher.DECRYPT_MODE, data, sequence);
    }
}
