// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: an answer reader of the server protocol, which is not
// rebuilt: it reads no header fields and answers each request with an error.
package com.android.thinkive.framework.network.packet.handler;

import com.android.thinkive.framework.network.socket.ConnectManager;
import com.android.thinkive.framework.network.socket.SocketRequestBean;

import java.nio.ByteBuffer;

public class TTradePacketHandler extends ResponsePacketHandler {

	public TTradePacketHandler(ConnectManager connectManager) {
	}

	@Override
	public int returnHeaderLength() {
		return 0;
	}

	@Override
	public void parseHeaderData(byte[] headerData) {
	}

	@Override
	public void parseBodyData(ByteBuffer byteBuffer, SocketRequestBean socketRequestBean) {
		responseCallBack(socketRequestBean, null, -1);
	}
}
