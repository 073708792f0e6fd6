/*
 * AES over trade packet bodies with no padding, so input length must be a multiple of 16. The
 * sequence variants use CBC with an IV built from the packet sequence number. They read their key
 * from session state at call time: DelegatePacket's session digest or TradePacketCodec's session
 * key. The key variants use ECB with a key the caller passes. run does the work for every variant
 * and turns null input or any cipher error into null.
 */
package com.android.dazhihui.ui.delegate.model;

import com.android.dazhihui.ui.delegate.newtrade.crypto.TradePacketCodec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 交易包正文的 AES 加解密。正文已补齐到 16 字节的整数倍，不再填充。
 * 带序号的加密用 CBC，初始向量的末 4 字节为包序号（大端），其余为 0。
 */
public class CipherUtil {

    private static final String CBC = "AES/CBC/NoPadding";
    private static final String ECB = "AES/ECB/NoPadding";

    /**
     * For example, sequence 258 (0x102) gives an IV of fourteen zero bytes followed by 0x01 and
     * 0x02.
     */
    private static byte[] iv(int sequence) {
        byte[] iv = new byte[16];
        iv[12] = (byte) (sequence >>> 24);
        iv[13] = (byte) (sequence >>> 16);
        iv[14] = (byte) (sequence >>> 8);
        iv[15] = (byte) sequence;
        return iv;
    }

    private static byte[] run(int mode, String transformation, byte[] data, byte[] key, int sequence) {
        // A null key, as when no session key is held yet, yields null without creating a cipher.
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec spec = new SecretKeySpec(key, "AES");
            if (CBC.equals(transformation)) {
                cipher.init(mode, spec, new IvParameterSpec(iv(sequence)));
            } else {
                cipher.init(mode, spec);
            }
            // Data whose length is not a multiple of 16 makes doFinal throw, and that surfaces as
            // null through the catch.
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 以会话摘要为密钥、按包序号加密 */
    public static byte[] encryptWithSequence(byte[] data, int sequence) {
        return run(Cipher.ENCRYPT_MODE, CBC, data, DelegatePacket.getSessionDigest(), sequence);
    }

    public static byte[] decryptWithSequence(byte[] data, int sequence) {
        return run(Cipher.DECRYPT_MODE, CBC, data, DelegatePacket.getSessionDigest(), sequence);
    }

    /** 以给定的会话密钥加密 */
    public static byte[] encryptWithKey(byte[] data, byte[] key) throws Exception {
        // Unlike the other variants, a failure here is thrown as IllegalStateException instead of
        // being returned as null.
        byte[] out = run(Cipher.ENCRYPT_MODE, ECB, data, key, 0);
        if (out == null) {
            throw new IllegalStateException("encrypt failed");
        }
        return out;
    }

    public static byte[] decryptWithKey(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, ECB, data, key, 0);
    }

    /** 新版交易包：以 TradePacketCodec 的会话密钥、按包序号加密 */
    public static byte[] encrypt(byte[] data, int sequence) {
        return run(Cipher.ENCRYPT_MODE, CBC, data, TradePacketCodec.getSessionKey(), sequence);
    }

    public static byte[] decrypt(byte[] data, int sequence) {
        return run(Cipher.DECRYPT_MODE, CBC, data, TradePacketCodec.getSessionKey(), sequence);
    }

    public static void reset() {
        // 密钥都取自会话状态，会话重置后这里无缓存需要清除
    }
}
