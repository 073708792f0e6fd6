// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: values kept in memory for the app's run.
package com.android.thinkive.framework.storage;

import java.util.HashMap;
import java.util.Map;

public class MemoryStorage {

	private static final Map<String, String> sData = new HashMap<>();

	public String loadData(String key) {
		synchronized (sData) {
			return sData.get(key);
		}
	}
}
