// Stand-in for RxJava 2's RxJavaPlugins under an obfuscated name (b.a.f), which only the tree's
// b/a/g/a_2 uses: builds each default scheduler from its factory; no hooks are installed, so the
// schedulers are handed back as they are.
package b.a.f;

import b.a.h;

import java.util.concurrent.Callable;

public final class a_2 {

	/** Computation scheduler from its factory. */
	public static h a(Callable<h> defaultScheduler) {
		return call(defaultScheduler);
	}

	/** Io scheduler from its factory. */
	public static h b(Callable<h> defaultScheduler) {
		return call(defaultScheduler);
	}

	/** New-thread scheduler from its factory. */
	public static h c(Callable<h> defaultScheduler) {
		return call(defaultScheduler);
	}

	/** Single scheduler from its factory. */
	public static h d(Callable<h> defaultScheduler) {
		return call(defaultScheduler);
	}

	/** The computation scheduler in use. */
	public static h a(h defaultScheduler) {
		return defaultScheduler;
	}

	/** The io scheduler in use. */
	public static h b(h defaultScheduler) {
		return defaultScheduler;
	}

	private static h call(Callable<h> factory) {
		try {
			return factory.call();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
