/*
 * Callbacks for a global filter; onRepeatFilter gets both the request and its response, so the
 * resend decision can rest on the result.
 */
package com.pingan.core.happy.http.listener;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;

/**
 * 全局过滤：每个请求开始前、结束后各回调一次；onRepeatFilter 返回 true 时该请求重新发送
 */
public interface HttpFilterListener {
	void onBeginFilter(HttpRequest request);

	void onFinishFilter(HttpRequest request);

	boolean onRepeatFilter(HttpRequest request, HttpResponse response);
}
