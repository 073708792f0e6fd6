// Plain stand-in for the carrier one-tap sign-in SDK under obfuscated names (com.cmic.sso.sdk), a
// sign-in service that no registry serves and that is not rebuilt: no carrier network answers here, so the
// number check and the sign-in fail at once and the app falls back to its own login; no auth page
// opens.
package com.cmic.sso.sdk.b;

import android.content.Context;

import com.cmic.sso.sdk.a_2.b_2;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {

	/** The SDK's code for "no network answer", and its description. */
	private static final int CODE_NOT_AVAILABLE = 200022;
	private static final String DESC_NOT_AVAILABLE = "carrier sign-in is not available";

	private static final a_2 INSTANCE = new a_2();

	public static a_2 a(Context context) {
		return INSTANCE;
	}

	/** Listener for the auth page's opening; the page never opens here. */
	public void a(d_2 listener) {
	}

	/** The auth page's look. */
	public void a(b_2 themeConfig) {
	}

	/** Asks whether this phone's number can sign in; answers with no number information. */
	public void b(String appId, String appKey, e listener, int requestCode) {
		listener.a(requestCode, failure());
	}

	/** Signs in with this phone's number; answers the failure. */
	public void a(String appId, String appKey, e listener, int requestCode) {
		listener.a(requestCode, failure());
	}

	/** Closes the auth page. */
	public void c() {
	}

	private static JSONObject failure() {
		JSONObject result = new JSONObject();
		try {
			result.put("resultCode", String.valueOf(CODE_NOT_AVAILABLE));
			result.put("resultDesc", DESC_NOT_AVAILABLE);
		} catch (JSONException ex) {
			throw new IllegalStateException(ex);
		}
		return result;
	}
}
