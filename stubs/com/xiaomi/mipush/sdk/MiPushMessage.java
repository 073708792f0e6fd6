// Plain stand-in for Xiaomi's push message (com.xiaomi), which no registry serves: the extras of a
// message that a notification's intent carries.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

	private final Map<String, String> extra = new HashMap<>();

	public Map<String, String> getExtra() {
		return extra;
	}
}
