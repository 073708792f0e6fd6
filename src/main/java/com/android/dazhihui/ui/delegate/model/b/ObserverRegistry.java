/*
 * Keeps a thread-safe set of live response observers; ResponseObserver joins it when a callback is
 * set and checks it on each read, and unregister removes it and drops its callback.
 */
package com.android.dazhihui.ui.delegate.model.b;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * 正在等待结果的观察者。结果已处理或界面已离开时注销，之后到来的结果被丢弃，观察者也不再被持有。
 */
public class ObserverRegistry {

	/**
	 * Membership is by identity, not equals.
	 */
	private static final Set<ResponseObserver<?>> OBSERVERS =
			Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<ResponseObserver<?>, Boolean>()));

	static void register(ResponseObserver<?> observer) {
		OBSERVERS.add(observer);
	}

	static boolean isRegistered(ResponseObserver<?> observer) {
		return OBSERVERS.contains(observer);
	}

	public static void unregister(ResponseObserver<?> observer) {
		if (observer != null) {
			OBSERVERS.remove(observer);
			observer.clear();
		}
	}
}
