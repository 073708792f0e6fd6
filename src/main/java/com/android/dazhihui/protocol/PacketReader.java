package com.android.dazhihui.protocol;

import com.android.dazhihui.http.StructResponse;

/**
 * 应答数据读取，见http.StructResponse
 */
public class PacketReader extends StructResponse {

	public PacketReader(byte[] data) {
		super(data);
	}

	public String[] readStringArray() {
		return readStrings();
	}
}
