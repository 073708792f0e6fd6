/*
 * Callbacks through which a socket connection reports that it connected, completed with a
 * response, failed with an exception, or timed out.
 */
package com.android.dazhihui.socket;

import com.android.dazhihui.http.Response;

/**
 * socket连接结果回调
 */
public interface SocketListener {
	void connectSuccess(SocketHandler handler);

	void completed(Response response);

	void exception(Exception e, SocketHandler handler);

	void timeout(SocketHandler handler);
}
