// Stand-in for RxJava 2's Scheduler under an obfuscated name (b.a), which only the tree's b/a/g/a_2
// uses: an adapter that hands each worker request on to a served RxJava scheduler.
package b.a;

import io.reactivex.Scheduler;

public class h extends Scheduler {

	private final Scheduler scheduler;

	protected h(Scheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public Worker createWorker() {
		return scheduler.createWorker();
	}
}
