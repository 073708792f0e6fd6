/*
 * Timer lifecycle hooks for a task that a watcher can expire.
 */
package com.android.dazhihui.http;

/**
 * 可超时的任务：监视线程到时调用timeout
 */
public interface Timeable {
	void startTimer();

	void stopTimer();

	void cancelTimer();

	void timeout();
}
