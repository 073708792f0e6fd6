// Stand-in for a Base64 codec library (com.common.util.codec.base64) that no registry serves: an
// adapter over the framework's android.util.Base64, without line breaks.
package com.common.util.codec.base64;

import android.util.Base64;

public class Base64Coder {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
