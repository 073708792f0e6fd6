// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: byte conversion helpers; packet numbers are read in network
// (big-endian) order.
package com.android.thinkive.framework.util;

import java.nio.ByteBuffer;

public class ByteUtil {

	public static int bytesToInt(byte[] bytes) {
		return ByteBuffer.wrap(bytes).getInt();
	}
}
