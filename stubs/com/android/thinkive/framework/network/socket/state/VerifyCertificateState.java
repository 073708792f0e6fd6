// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: a connection stage; the server protocol is not rebuilt,
// so it sends nothing and ends the connection at the first packet.
package com.android.thinkive.framework.network.socket.state;

import android.content.Context;
import com.android.thinkive.framework.network.socket.ConnectManager;

public class VerifyCertificateState implements IConnectState {

	public VerifyCertificateState(Context context) {
	}

	@Override
	public void request(ConnectManager connectManager) {
	}

	@Override
	public int handlerPacketHeader(String header, ConnectManager connectManager) {
		return -1;
	}

	@Override
	public int handlerPacketBody(ConnectManager connectManager) {
		return -1;
	}
}
