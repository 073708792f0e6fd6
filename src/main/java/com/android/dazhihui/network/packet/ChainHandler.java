/*
 * Base for one step of a request chain: invokeNextHandle receives a step's result to start the
 * next one, and the listener is null when the no-argument constructor is used.
 */
package com.android.dazhihui.network.packet;

/**
 * 请求链：一个请求成功后由它发起下一步，失败时转告发起方的监听
 */
public abstract class ChainHandler {

	private ResponseListener2 requestListener;

	public ChainHandler() {
	}

	public ChainHandler(ResponseListener2 requestListener) {
		this.requestListener = requestListener;
	}

	public ResponseListener2 getRequestListener() {
		return requestListener;
	}

	public abstract void invokeNextHandle(Object data);
}
