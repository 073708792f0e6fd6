/*
 * Hands a request's result to its callback only while registered: setCallback stores and
 * registers, unregister clears, and getListener then yields null.
 */
package com.android.dazhihui.ui.delegate.model.b;

/**
 * 一次请求的结果的观察者：请求方把结果交给这里设定的回调；注销后回调不再收到结果。
 */
public class ResponseObserver<T> {

	private ResponseCallback<T> callback;

	public void setCallback(ResponseCallback<T> callback) {
		this.callback = callback;
		ObserverRegistry.register(this);
	}

	/** 当前的回调；注销后为 null */
	public ResponseCallback<T> getListener() {
		return ObserverRegistry.isRegistered(this) ? callback : null;
	}

	void clear() {
		callback = null;
	}
}
