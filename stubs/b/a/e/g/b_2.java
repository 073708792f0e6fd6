// Stand-in for RxJava 2's IoScheduler under an obfuscated name (b.a.e.g), which only the tree's b/a/g/a_2
// uses: hands on to the served RxJava scheduler.
package b.a.e.g;

import io.reactivex.schedulers.Schedulers;

public final class b_2 extends b.a.h {

	public b_2() {
		super(Schedulers.io());
	}
}
