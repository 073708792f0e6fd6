package b.a.g;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

/**
 * Static accessors for shared Scheduler instances; each instance is built only when its nested holder
 * class is first touched.
 */
public final class a_2 {
	
	static final Scheduler SINGLE = RxJavaPlugins.initSingleScheduler(new Callable<Scheduler>() {

		@Override
		public Scheduler call() throws Exception {
			return SingleHolder.DEFAULT;
		}
		
	});
	
	public static Scheduler computation() {
		// Passes COMPUTATION through RxJavaPlugins.onComputationScheduler on every call, so whatever that hook returns is used
		// instead of COMPUTATION itself.
		return RxJavaPlugins.onComputationScheduler(COMPUTATION);
	}
	
	static final Scheduler COMPUTATION = RxJavaPlugins.initComputationScheduler(new Callable<Scheduler>() {

		@Override
		public Scheduler call() throws Exception {
			return ComputationHolder.DEFAULT;
		}
		
	});
	
	static final Scheduler IO = RxJavaPlugins.initIoScheduler(new Callable<Scheduler>() {

		@Override
		public Scheduler call() throws Exception {
			return IoHolder.DEFAULT;
		}
		
	});
	
	public static Scheduler io() {
		return RxJavaPlugins.onIoScheduler(IO);
	}
	
	/**
	 * Unlike the other fields, TRAMPOLINE is taken directly from TrampolineScheduler.instance() rather than through a Callable and
	 * holder class.
	 */
	static final Scheduler TRAMPOLINE = TrampolineScheduler.instance();
	
	static final Scheduler NEW_THREAD = RxJavaPlugins.initNewThreadScheduler(new Callable<Scheduler>() {

		@Override
		public Scheduler call() throws Exception {
			return NewThreadHolder.DEFAULT;
		}
		
	});
	
	// Holder classes: each instance is created on first access
	static final class SingleHolder {
		static final Scheduler DEFAULT = new SingleScheduler();
	}
	
	static final class ComputationHolder {
		static final Scheduler DEFAULT = new ComputationScheduler();
	}
	
	static final class IoHolder {
		static final Scheduler DEFAULT = new IoScheduler();
	}
	
	static final class NewThreadHolder {
		static final Scheduler DEFAULT = b.a.e.g.c_2.instance();
	}
	
}
