package b.a.g;

import b.a.e.g.i;
import b.a.h;

import java.util.concurrent.Callable;

/**
 * Static accessors for shared h instances; each instance is built only when its nested holder
 * class is first touched.
 */
public final class a_2 {
	
	static final h a = b.a.f.a_2.d(new Callable<h>() {

		@Override
		public h call() throws Exception {
			return d_2.a;
		}
		
	});
	
	public static h a() {
		// Passes b_4 through b.a.f.a_2.a on every call, so whatever that hook returns is used
		// instead of b_4 itself.
		return b.a.f.a_2.a(b_4);
	}
	
	static final h b_4 = b.a.f.a_2.a(new Callable<h>() {

		@Override
		public h call() throws Exception {
			return a_3.a;
		}
		
	});
	
	static final h c = b.a.f.a_2.b(new Callable<h>() {

		@Override
		public h call() throws Exception {
			return b_2.a;
		}
		
	});
	
	public static h b() {
		return b.a.f.a_2.b(c);
	}
	
	/**
	 * Unlike the other fields, d is taken directly from i.c() rather than through a Callable and
	 * holder class.
	 */
	static final h d = i.c();
	
	static final h e = b.a.f.a_2.c(new Callable<h>() {

		@Override
		public h call() throws Exception {
			return c_2.a;
		}
		
	});
	
	// Holder classes: each instance is created on first access
	static final class d_2 {
		static final h a = new b.a.e.g.h();
	}
	
	static final class a_3 {
		static final h a = new b.a.e.g.a_2();
	}
	
	static final class b_2 {
		static final h a = new b.a.e.g.b_2();
	}
	
	static final class c_2 {
		static final h a = b.a.e.g.c_2.c();
	}
	
}
