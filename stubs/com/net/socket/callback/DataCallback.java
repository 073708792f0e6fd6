// Stand-in for the websocket client library (com.net.socket), which no registry serves: receives
// each binary message.
package com.net.socket.callback;

import com.net.socket.WebSocketMessage;
import com.net.socket.WebSocketSession;

public interface DataCallback {

	void onDataAvailable(WebSocketSession webSocketSession, WebSocketMessage webSocketMessage);
}
