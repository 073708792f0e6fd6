/*
 * Callback pair that receives either a parsed response or the exception together with the handler
 * that raised it.
 */
package com.android.dazhihui.http;

/**
 * HTTP请求结果回调
 */
public interface HttpListener {
	void completed(Response response);

	void exception(Exception e, HttpHandler handler);
}
