/*
 * Callbacks for a request's responses, its timeout, or a network exception.
 */
package com.android.dazhihui.network.packet;

public interface ResponseListener2 {

	void handleResponse(Request2 request, Response2 response);

	void handleTimeout(Request2 request);

	void netException(Request2 request, Exception exception);
}
