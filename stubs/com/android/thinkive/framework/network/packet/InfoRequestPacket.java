// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: a packet of the server protocol, which is not rebuilt, so
// nothing is written.
package com.android.thinkive.framework.network.packet;

import com.android.thinkive.framework.network.socket.SocketRequestBean;

import java.io.IOException;
import java.io.OutputStream;

public class InfoRequestPacket implements IPacket {

	public InfoRequestPacket(SocketRequestBean requestBean) {
	}

	@Override
	public void sendPacket(OutputStream outputStream) throws IOException {
	}
}
