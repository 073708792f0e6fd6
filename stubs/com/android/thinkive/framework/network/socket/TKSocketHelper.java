// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: the session keys of the TK socket, by server address.
package com.android.thinkive.framework.network.socket;

import java.util.HashMap;
import java.util.Map;

public class TKSocketHelper {

	private static final TKSocketHelper INSTANCE = new TKSocketHelper();

	private final Map<String, String> mKeys = new HashMap<>();
	private String mAESKey;

	public static TKSocketHelper getInstance() {
		return INSTANCE;
	}

	public synchronized void setAESKey(String address, String aesKey) {
		mKeys.put(address, aesKey);
		mAESKey = aesKey;
	}

	public synchronized String getAESKey() {
		return mAESKey;
	}
}
