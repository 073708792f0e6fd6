/*
 * Passes the string's bytes, in the platform default charset, to ByteCodec.encode.
 */
package com.android.dazhihui.ui.delegate.model;

public class BytesEncoder 
{
  public static byte[] encode(String plainText) throws Exception {
    return com.vendor.codec.bytes.util.ByteCodec.encode(plainText.getBytes());
  }
}
