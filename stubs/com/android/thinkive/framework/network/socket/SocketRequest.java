// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: the thread that would send queued requests; no server protocol
// runs here, so it sends nothing.
package com.android.thinkive.framework.network.socket;

public class SocketRequest extends Thread {

	public SocketRequest(ConnectManager connectManager) {
	}

	public void quit() {
		interrupt();
	}
}
