// Plain stand-in for the carrier one-tap sign-in SDK under obfuscated names (com.cmic.sso.sdk), a
// sign-in service that no registry serves and that is not rebuilt: told that the auth page's back button was pressed.
package com.cmic.sso.sdk.b;

public interface b_2 {

	void a();
}
