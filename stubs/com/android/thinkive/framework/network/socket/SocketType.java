// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: the kinds of server socket.
package com.android.thinkive.framework.network.socket;

public enum SocketType {
	A, BF, HK, INFO, TRADE, C_ORDER, T_TRADE, TK_SOCKET
}
