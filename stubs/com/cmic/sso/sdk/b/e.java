// Plain stand-in for the carrier one-tap sign-in SDK under obfuscated names (com.cmic.sso.sdk), a
// sign-in service that no registry serves and that is not rebuilt: told the answer of a number check or sign-in.
package com.cmic.sso.sdk.b;

import org.json.JSONObject;

public interface e {

	void a(int requestCode, JSONObject result);
}
