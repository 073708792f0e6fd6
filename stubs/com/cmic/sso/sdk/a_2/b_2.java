// Plain stand-in for the carrier one-tap sign-in SDK under obfuscated names (com.cmic.sso.sdk), a
// sign-in service that no registry serves and that is not rebuilt: the auth page's look, as built.
package com.cmic.sso.sdk.a_2;

public class b_2 {
}
