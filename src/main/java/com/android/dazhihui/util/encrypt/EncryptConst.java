/*
 * Names the MD5 digest and AES cipher algorithms, plus a full AES transformation string.
 */
package com.android.dazhihui.util.encrypt;

public interface EncryptConst
{
    public static final String ALGORITHM_MD5 = "MD5";
    public static final String ALGORITHM_AES = "AES";
    
    public static final String ALGORITHM_AES_EXT = "AES/ECB/PKCS5Padding";
}
