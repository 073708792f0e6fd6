// Stand-in for the websocket client library (com.net.socket), which no registry serves: told of a
// connection's error, or of its end (null when it closed cleanly).
package com.net.socket.callback;

public interface ExceptionCallback {

	void onException(Exception ex);
}
