// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: a socket connection's failure.
package com.android.thinkive.framework.network.socket;

public class SocketException extends Exception {

	public SocketException(String message) {
		super(message);
	}
}
