// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: a queued socket request, answered in the order it was made.
package com.android.thinkive.framework.network.socket;

import com.android.thinkive.framework.network.ResponseListener;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public class SocketRequestBean implements Comparable<SocketRequestBean> {

	private static final AtomicLong SEQUENCE = new AtomicLong();

	private final long mSequence = SEQUENCE.getAndIncrement();
	private final SocketType mSocketType;
	private final ResponseListener<JSONObject> mListener;

	public SocketRequestBean(SocketType socketType, ResponseListener<JSONObject> listener) {
		mSocketType = socketType;
		mListener = listener;
	}

	public SocketType getSocketType() {
		return mSocketType;
	}

	public ResponseListener<JSONObject> getListener() {
		return mListener;
	}

	@Override
	public int compareTo(SocketRequestBean other) {
		return Long.compare(mSequence, other.mSequence);
	}
}
