// Plain stand-in for the carrier's one-tap sign-in SDK (com.unicom.xiaowo), a sign-in service that is
// not rebuilt: no carrier network answers here, so every attempt fails at once and the app falls
// back to its own login.
package com.unicom.xiaowo.account.shield;

import org.json.JSONException;
import org.json.JSONObject;

public class UniAccountHelper {

	private static final UniAccountHelper INSTANCE = new UniAccountHelper();

	public static UniAccountHelper getInstance() {
		return INSTANCE;
	}

	public void login(int timeout, ResultListener listener) {
		JSONObject result = new JSONObject();
		try {
			result.put("resultCode", "1");
			result.put("resultMsg", "carrier sign-in is not available");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onResult(result.toString());
	}
}
