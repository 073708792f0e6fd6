/*
 * Thin wrappers over android.util.Base64. decode lets the library's IllegalArgumentException for
 * malformed input pass through to the caller.
 */
package com.fendelix.hxoalibrary.util;

import android.util.Base64;

public class Base64Utils {

    /** Base64 编码，不换行 */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Base64 解码，忽略换行等空白 */
    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
