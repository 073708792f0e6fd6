// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: AES decryption of packet bodies, block by block with zero padding.
package com.android.thinkive.framework.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}
}
