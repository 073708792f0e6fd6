// Stand-in for the websocket client library (com.net.socket), which no registry serves: one binary
// message as received.
package com.net.socket;

public class WebSocketMessage {

	private final byte[] mBytes;

	public WebSocketMessage(byte[] bytes) {
		mBytes = bytes;
	}

	public byte[] getBytes() {
		return mBytes;
	}
}
