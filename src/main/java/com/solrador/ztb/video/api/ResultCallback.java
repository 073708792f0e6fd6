/*
 * Receiver for callRpcAsync; exactly one of its two methods is called for each request.
 */
package com.solrador.ztb.video.api;

public interface ResultCallback<T> {
	void onSuccess(T obj);
	void onError(ApiException e);
}
