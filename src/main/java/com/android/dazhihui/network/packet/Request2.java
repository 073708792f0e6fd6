/*
 * Request contract: result listener, chain forwarding, connection and finished state, and tag,
 * flag and user data attached by the caller.
 */
package com.android.dazhihui.network.packet;

public interface Request2 {

	void setListener(ResponseListener2 listener);

	void forwardToChain(Object data);

	boolean isConnected();

	void setTag(Object tag);

	void setFinished(boolean finished);

	ChainHandler getChainHandler();

	Object getTag();

	Object getUserData();

	void setFlag(Object flag);

	Object getFlag();
}
