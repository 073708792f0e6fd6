// Plain stand-in for the carrier one-tap sign-in SDK under obfuscated names (com.cmic.sso.sdk), a
// sign-in service that no registry serves and that is not rebuilt: told when a sign-in from the auth page starts and ends.
package com.cmic.sso.sdk.b;

import android.content.Context;

import org.json.JSONObject;

public interface c_2 {

	void a(Context context, JSONObject obj);

	void b(Context context, JSONObject obj);
}
