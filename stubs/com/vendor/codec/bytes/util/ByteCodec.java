// Stands in for the byte codec library that the portfolio diagnosis client reads its token reply
// with: the reply is Base64 text, and encode turns it back into the JSON bytes it carries.
package com.vendor.codec.bytes.util;

import android.util.Base64;

public class ByteCodec {

	public static byte[] encode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
