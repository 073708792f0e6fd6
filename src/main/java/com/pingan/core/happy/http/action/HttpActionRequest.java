/*
 * Request of type 1 that copies the header map onto the connection before sending, then reads the
 * body through DesecUtil and wraps it as UTF-8 text in an HttpActionResponse with state 0. On
 * failure, createErrorResponse gives a response with the given state code and no text.
 */
package com.pingan.core.happy.http.action;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;
import com.pingan.core.happy.http.util.DesecUtil;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 普通接口请求（请求类型 1）：按 GET 或 POST 发送参数，响应体按 UTF-8 读成字符串
 */
public class HttpActionRequest extends HttpRequest {

	/** 返回类型：100 为文本 */
	private int mResultType = 100;
	/** 传输类型：200、300 的响应体需要解密 */
	private int mDataTransfersType;

	public HttpActionRequest(String url, String requestMethod) {
		// A null method becomes GET and any other is upper-cased, so "post" is sent as POST.
		super(url, requestMethod == null ? "GET" : requestMethod.toUpperCase());
	}

	public void setResultType(int resultType) {
		mResultType = resultType;
	}

	public int getResultType() {
		return mResultType;
	}

	public int getDataTransfersType() {
		return mDataTransfersType;
	}

	@Override
	public void onPreExecute(HttpURLConnection pConnect) throws Exception {
		if (getHeaderMap() != null) {
			for (Map.Entry<String, Object> entry : getHeaderMap().entrySet()) {
				// String.valueOf turns a null header value into the text "null" instead of
				// skipping the header.
				pConnect.setRequestProperty(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
	}

	@Override
	public HttpResponse onPreExecute() throws Exception {
		return null;
	}

	@Override
	public HttpResponse onDoingExecute(HttpURLConnection pConnect) throws Exception {
		byte[] body = DesecUtil.uncompressByteArrary(pConnect.getInputStream(), pConnect, this);
		return new HttpActionResponse(0, this, new String(body, "UTF-8"));
	}

	@Override
	public void onPostExecute(boolean isSuccess) {
	}

	@Override
	public HttpResponse createErrorResponse(int pStateCode, HttpRequest pHttpT) {
		return new HttpActionResponse(pStateCode, pHttpT, null);
	}

	@Override
	public int getRequestType() {
		return 1;
	}

	@Override
	public int getFirstLevel() {
		return mFirstLevel;
	}
}
