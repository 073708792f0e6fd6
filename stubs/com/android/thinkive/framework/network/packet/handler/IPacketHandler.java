// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: reads one answer packet.
package com.android.thinkive.framework.network.packet.handler;

import com.android.thinkive.framework.network.socket.SocketRequestBean;

import java.nio.ByteBuffer;

public interface IPacketHandler {

	int returnDataLength();

	int returnHeaderLength();

	void parseHeaderData(byte[] headerData);

	void parseBodyData(ByteBuffer byteBuffer, SocketRequestBean socketRequestBean) throws Exception;
}
