// Stand-in for Bouncy Castle's Base64 encoder under an obfuscated name (org.a.g.a), which no
// registry serves under this name: an adapter over the framework's android.util.Base64, without
// line breaks.
package org.a.g.a;

import android.util.Base64;

public class a_2 {

	/** Encodes the bytes as Base64 text bytes. */
	public static byte[] a(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	/** Decodes Base64 text bytes. */
	public static byte[] b(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
