/*
 * Response of an action request: the state code and request go to HttpResponse, and the text is
 * null when built by the error path.
 */
package com.pingan.core.happy.http.action;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;

/**
 * 普通接口响应：状态码 0 时带响应文本
 */
public class HttpActionResponse extends HttpResponse {

	private final String mResponseData;

	public HttpActionResponse(int stateCode, HttpRequest request, String responseData) {
		super(stateCode, request);
		mResponseData = responseData;
	}

	public String getResponseData() {
		return mResponseData;
	}

	@Override
	public HttpResponse createSameResponse(HttpRequest pTask) {
		// Keeps this response's state code and text but ties the copy to pTask.
		return new HttpActionResponse(getStateCode(), pTask, mResponseData);
	}
}
