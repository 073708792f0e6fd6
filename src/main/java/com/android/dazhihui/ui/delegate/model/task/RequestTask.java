/*
 * Wraps a RequestAction so that its results can be cut off. execute registers the task in
 * ObserverRegistry and then runs the action with a callback that forwards each of the four events
 * only while the task is still registered. transform builds a new task whose action runs the
 * source action and maps only the object result through the transformer. Request/response, timeout
 * and exception events pass through unchanged. The new task has its own identity, so unregistering
 * it, not the source, is what silences transformed results.
 */
package com.android.dazhihui.ui.delegate.model.task;

import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;

/**
 * 一个可执行的请求：执行时把结果交给回调；可用 transform 把结果换成另一种对象。
 * 执行中的任务登记在 ObserverRegistry，注销后迟到的结果不再交给回调。
 */
public class RequestTask<T> {

	public interface RequestAction {
		void execute(ResponseCallback responseCallback);
	}

	public interface ResponseTransformer<A, B> {
		B transform(A a);
	}

	private final RequestAction action;

	private RequestTask(RequestAction action) {
		this.action = action;
	}

	public static <T> RequestTask<T> create(RequestAction action) {
		return new RequestTask<T>(action);
	}

	/** 执行；结果经登记检查后交给 callback */
	public void execute(final ResponseCallback callback) {
		// Registering before the action runs means a result delivered synchronously inside execute
		// still gets through; the task stays registered until unregister is called.
		ObserverRegistry.register(this);
		action.execute(new ResponseCallback() {
			@Override
			public void handleResponse(Object result) {
				// The check runs per event, so an unregister between two events drops every later
				// one.
				if (ObserverRegistry.isRegistered(RequestTask.this)) {
					callback.handleResponse(result);
				}
			}

			@Override
			public void handleResponse(Request2 request, Response2 response) {
				if (ObserverRegistry.isRegistered(RequestTask.this)) {
					callback.handleResponse(request, response);
				}
			}

			@Override
			public void handleTimeout(Request2 request) {
				if (ObserverRegistry.isRegistered(RequestTask.this)) {
					callback.handleTimeout(request);
				}
			}

			@Override
			public void netException(Request2 request, Exception e) {
				if (ObserverRegistry.isRegistered(RequestTask.this)) {
					callback.netException(request, e);
				}
			}
		});
	}

	/** 结果经 transformer 换过的任务 */
	public <R> RequestTask<R> transform(final ResponseTransformer<T, R> transformer) {
		// source.action is called directly rather than source.execute, so the source task is never
		// registered and only the returned task's registration matters.
		final RequestTask<T> source = this;
		return new RequestTask<R>(new RequestAction() {
			@Override
			public void execute(final ResponseCallback callback) {
				source.action.execute(new ResponseCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void handleResponse(Object result) {
						// The cast is unchecked, so a result of the wrong type is only detected
						// when the transformer uses it.
						callback.handleResponse(transformer.transform((T) result));
					}

					@Override
					public void handleResponse(Request2 request, Response2 response) {
						callback.handleResponse(request, response);
					}

					@Override
					public void handleTimeout(Request2 request) {
						callback.handleTimeout(request);
					}

					@Override
					public void netException(Request2 request, Exception e) {
						callback.netException(request, e);
					}
				});
			}
		});
	}
}
