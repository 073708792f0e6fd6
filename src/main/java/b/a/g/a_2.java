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
	
	static final Scheduler a = RxJavaPlugins.initSingleScheduler(new Callable<Scheduler>() {

		@Override
		public Scheduler call() throws Exception {
			return d_2.a;
		}
		
	});
	
	public static Scheduler a() {
		// Passes b_4 through RxJavaPlugins.onComputationScheduler on every call, so whatever that hook returns is used
		// instead of b_4 itself.
		return RxJavaPlugins.onComputationScheduler(b_4);
	}
	
	static final Scheduler b_4 = RxJavaPlugins.initComputationScheduler(new Callable<Scheduler>() {

		@Override
		public Scheduler call() throws Exception {
			return a_3.a;
		}
		
	});
	
	static final Scheduler c = RxJavaPlugins.initIoScheduler(new Callable<Scheduler>() {

		@Override
		public Scheduler call() throws Exception {
			return b_2.a;
		}
		
	});
	
	public static Scheduler b() {
		return RxJavaPlugins.onIoScheduler(c);
	}
	
	/**
	 * Unlike the other fields, d is taken directly from TrampolineScheduler.instance() rather than through a Callable and
	 * holder class.
	 */
	static final Scheduler d = TrampolineScheduler.instance();
	
	static final Scheduler e = RxJavaPlugins.initNewThreadScheduler(new Callable<Scheduler>() {

		@Override
		public Scheduler call() throws Exception {
			return c_2.a;
		}
		
	});
	
	// Holder classes: each instance is created on first access
	static final class d_2 {
		static final Scheduler a = new SingleScheduler();
	}
	
	static final class a_3 {
		static final Scheduler a = new ComputationScheduler();
	}
	
	static final class b_2 {
		static final Scheduler a = new IoScheduler();
	}
	
	static final class c_2 {
		static final Scheduler a = b.a.e.g.c_2.c();
	}
	
}
