/*
 * Single callback that receives the finished response of a request.
 */
package com.pingan.core.happy.http.listener;

import com.pingan.core.happy.http.HttpResponse;

/**
 * 请求完成回调
 */
public interface HttpSimpleListener {
	void onHttpFinish(HttpResponse response);
}
