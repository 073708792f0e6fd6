// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: a packet that can be written to a socket.
package com.android.thinkive.framework.network.packet;

import java.io.IOException;
import java.io.OutputStream;

public interface IPacket {

	void sendPacket(OutputStream outputStream) throws IOException;
}
