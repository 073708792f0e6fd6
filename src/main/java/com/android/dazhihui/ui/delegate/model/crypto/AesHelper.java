/*
 * Computes an HMAC-SHA256 over the data with the given key, treating null data as empty; any
 * failure, such as a null or empty key, surfaces as IllegalStateException.
 */
package com.android.dazhihui.ui.delegate.model.crypto;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 交易包的消息认证码：HMAC-SHA256，32 字节。
 */
public class AesHelper {

    public static byte[] mac(byte[] data, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data == null ? new byte[0] : data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
