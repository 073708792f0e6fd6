// Stand-in for RxJava 2's NewThreadScheduler under an obfuscated name (b.a.e.g), which only the tree's b/a/g/a_2
// uses: the served RxJava 2.2.21's NewThreadScheduler has no static instance() for its call, so this
// hands the served shared new-thread scheduler on.
package b.a.e.g;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class c_2 {

	private c_2() {
	}

	public static Scheduler instance() {
		return Schedulers.newThread();
	}
}
