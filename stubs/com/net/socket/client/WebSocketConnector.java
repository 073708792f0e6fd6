// Stand-in for the websocket client library (com.net.socket), which no registry serves: opens a
// websocket connection with the served Java-WebSocket client and reports the result once.
package com.net.socket.client;

public class WebSocketConnector {

	public interface ConnectCallback {
		/**
		 * Called once: with the open socket and the handshake's HTTP status, or with the error, no
		 * socket and the HTTP status that refused the handshake (0 when there was none).
		 */
		void onCompleted(Exception ex, WebSocket2 webSocket, int responseCode);
	}

	private static final WebSocketConnector INSTANCE = new WebSocketConnector();

	public static WebSocketConnector getInstance() {
		return INSTANCE;
	}

	/** Connects in the background; protocol, when not null, is asked for as the subprotocol. */
	public void connectWebSocket(String url, String protocol, ConnectCallback callback) {
		WebSocket2.open(url, protocol, callback);
	}
}
