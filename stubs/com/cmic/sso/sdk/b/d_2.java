// Plain stand-in for the carrier one-tap sign-in SDK under obfuscated names (com.cmic.sso.sdk), a
// sign-in service that no registry serves and that is not rebuilt: told whether the auth page opened.
package com.cmic.sso.sdk.b;

import org.json.JSONObject;

public interface d_2 {

	void a(String resultCode, JSONObject result);
}
