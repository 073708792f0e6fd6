// Stand-in for RxJava 2's TrampolineScheduler under an obfuscated name (b.a.e.g), which only the tree's b/a/g/a_2
// uses: hands on to the served RxJava scheduler.
package b.a.e.g;

import io.reactivex.schedulers.Schedulers;

public final class i extends b.a.h {

	private static final i INSTANCE = new i();

	private i() {
		super(Schedulers.trampoline());
	}

	public static b.a.h c() {
		return INSTANCE;
	}
}
