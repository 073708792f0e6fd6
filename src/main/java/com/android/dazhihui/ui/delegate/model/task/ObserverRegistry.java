/*
 * Tracks by object identity which RequestTask instances are live: execute registers, each callback
 * checks membership, and unregister makes later results of that task be dropped.
 */
package com.android.dazhihui.ui.delegate.model.task;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * 正在执行的 RequestTask；注销后任务的结果被丢弃。
 */
public class ObserverRegistry {

	/**
	 * Identity-based and synchronized, so distinct tasks never merge and calls may come from any
	 * thread.
	 */
	private static final Set<RequestTask<?>> TASKS =
			Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<RequestTask<?>, Boolean>()));

	static void register(RequestTask<?> task) {
		TASKS.add(task);
	}

	static boolean isRegistered(RequestTask<?> task) {
		return TASKS.contains(task);
	}

	public static void unregister(RequestTask<?> task) {
		TASKS.remove(task);
	}
}
