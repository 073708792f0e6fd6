/*
 * Adds a typed parsed-result handler to the raw listener methods of ResponseListener2.
 */
package com.android.dazhihui.ui.delegate.model.b;

import com.android.dazhihui.network.packet.ResponseListener2;

/**
 * 请求的回调：解析好的结果，以及原始的应答、超时、网络异常。
 */
public interface ResponseCallback<T> extends ResponseListener2 {
	void handleResponse(T result);
}
