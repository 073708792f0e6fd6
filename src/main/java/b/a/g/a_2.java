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
			return d_2.DEFAULT;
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
			return a_3.DEFAULT;
		}
		
	});
	
	static final Scheduler IO = RxJavaPlugins.initIoScheduler(new Callable<Scheduler>() {

		@Override
		public Scheduler call() throws Exception {
			return b_2.DEFAULT;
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
			return c_2.DEFAULT;
		}
		
	});
	
	// Holder classes: each instance is created on first access
	static final class d_2 {
		static final Scheduler DEFAULT = new SingleScheduler();
	}
	
	static final class a_3 {
		static final Scheduler DEFAULT = new ComputationScheduler();
	}
	
	static final class b_2 {
		static final Scheduler DEFAULT = new IoScheduler();
	}
	
	static final class c_2 {
		static final Scheduler DEFAULT = b.a.e.g.c_2.instance();
	}
	
}
