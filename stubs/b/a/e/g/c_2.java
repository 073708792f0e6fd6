// Stand-in for RxJava 2's NewThreadScheduler under an obfuscated name (b.a.e.g), which only the tree's b/a/g/a_2
// uses: hands on to the served RxJava scheduler.
package b.a.e.g;

import io.reactivex.schedulers.Schedulers;

public final class c_2 extends b.a.h {

	private static final c_2 INSTANCE = new c_2();

	private c_2() {
		super(Schedulers.newThread());
	}

	public static b.a.h c() {
		return INSTANCE;
	}
}
