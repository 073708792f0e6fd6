// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: a stage of a socket connection.
package com.android.thinkive.framework.network.socket.state;

import com.android.thinkive.framework.network.socket.ConnectManager;

public interface IConnectState {

	void request(ConnectManager connectManager) throws Exception;

	/** Reads a packet's header; -1 ends the connection. */
	int handlerPacketHeader(String header, ConnectManager connectManager) throws Exception;

	/** Reads a packet's body; -1 ends the connection. */
	int handlerPacketBody(ConnectManager connectManager) throws Exception;
}
