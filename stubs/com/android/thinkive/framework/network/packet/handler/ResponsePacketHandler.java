// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: the base of the answer readers: the header's fields,
// and the hand-over of the answer to the request's listener on the main thread.
package com.android.thinkive.framework.network.packet.handler;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.socket.SocketException;
import com.android.thinkive.framework.network.socket.SocketRequestBean;

import org.json.JSONObject;

public abstract class ResponsePacketHandler implements IPacketHandler {

	protected int msgType;
	protected int dataLen;
	protected int origDataLen;
	protected int funcNo;
	protected int flowNo;
	protected int responseCode;

	@Override
	public int returnDataLength() {
		return dataLen;
	}

	/** Answers the request: the JSON when the code is 0, else an error with the code. */
	protected void responseCallBack(SocketRequestBean requestBean, final JSONObject response, final int code) {
		if (requestBean == null || requestBean.getListener() == null) {
			return;
		}
		final ResponseListener<JSONObject> listener = requestBean.getListener();
		ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (code == 0 && response != null) {
					listener.onResponse(response);
				} else {
					listener.onErrorResponse(new SocketException("response code " + code));
				}
			}
		});
	}

	/** Answers are not cached here. */
	protected void cacheData(JSONObject response, SocketRequestBean requestBean) {
	}
}
