// Stand-in for RxJava 2's ComputationScheduler under an obfuscated name (b.a.e.g), which only the tree's b/a/g/a_2
// uses: hands on to the served RxJava scheduler.
package b.a.e.g;

import io.reactivex.schedulers.Schedulers;

public final class a_2 extends b.a.h {

	public a_2() {
		super(Schedulers.computation());
	}
}
