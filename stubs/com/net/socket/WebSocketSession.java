// Stand-in for the websocket client library (com.net.socket), which no registry serves: the
// connection that a message came on, handed to the data callback.
package com.net.socket;

public interface WebSocketSession {
}
