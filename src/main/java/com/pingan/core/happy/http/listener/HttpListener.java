/*
 * Adds a start callback to the finish callback inherited from HttpSimpleListener.
 */
package com.pingan.core.happy.http.listener;

import com.pingan.core.happy.http.HttpRequest;

/**
 * 请求开始和完成回调
 */
public interface HttpListener extends HttpSimpleListener {
	void onHttpBegin(HttpRequest request);
}
