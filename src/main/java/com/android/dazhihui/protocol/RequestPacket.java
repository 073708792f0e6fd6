package com.android.dazhihui.protocol;

import com.android.dazhihui.http.StructRequest;

import java.util.Vector;

/**
 * 请求数据包，见http.StructRequest
 */
public class RequestPacket extends StructRequest {

	public RequestPacket(int commID) {
		super(commID);
	}

	public void writeStringVector(Vector<String> v) {
		writeVector(v);
	}

	/** 发送后释放 */
	public void release() {
		cloese();
	}
}
