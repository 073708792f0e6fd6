// Plain stand-in for the carrier one-tap sign-in SDK under obfuscated names (com.cmic.sso.sdk), a
// sign-in service that no registry serves and that is not rebuilt: no carrier network answers here, so every
// sign-in fails at once and the app falls back to its own login.
package com.cmic.sso.sdk.c;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {

	/** The SDK's code for "no network answer". */
	private static final String CODE_NOT_AVAILABLE = "200022";

	private static final a_2 INSTANCE = new a_2();

	public static a_2 a(Context context) {
		return INSTANCE;
	}

	/** Turns the SDK's debug log on or off; there is nothing to log. */
	public void a(boolean debug) {
	}

	public void a(String appId, String appKey, b_2 listener, int requestCode) {
		JSONObject result = new JSONObject();
		try {
			result.put("resultCode", CODE_NOT_AVAILABLE);
			result.put("resultDesc", "carrier sign-in is not available");
		} catch (JSONException ex) {
			throw new IllegalStateException(ex);
		}
		listener.a(requestCode, result);
	}
}
