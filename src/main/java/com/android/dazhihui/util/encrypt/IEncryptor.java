/*
 * Declares byte-array encryption and decryption, plus a public key that callers can check for and
 * set from modulus and exponent strings.
 */
package com.android.dazhihui.util.encrypt;

/**
 * 加解密类公共接口
 *
 */
public interface IEncryptor
{
    public static final String PREF_ENCRYPT = "encrypt";

    byte[] encrypt(byte[] aInput);
    byte[] decrypt(byte[] aInput);
    boolean hasPublicKey();
    void setPublicKey(final String aModulus, final String aExponent);
}
