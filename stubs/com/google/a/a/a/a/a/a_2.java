// Stand-in for the desugaring runtime's ThrowableExtension under an obfuscated name
// (com.google.a.a.a.a.a), which no registry serves under this name: prints a throwable's stack trace.
package com.google.a.a.a.a.a;

public final class a_2 {

	public static void a(Throwable throwable) {
		throwable.printStackTrace();
	}
}
