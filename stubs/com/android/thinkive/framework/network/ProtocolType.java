// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: the protocol that a request goes by.
package com.android.thinkive.framework.network;

public enum ProtocolType {
	HTTP
}
