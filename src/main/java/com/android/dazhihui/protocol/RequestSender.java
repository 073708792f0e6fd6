package com.android.dazhihui.protocol;

import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.StructRequest;

/**
 * 发往某界面的请求，见http.Request
 */
public class RequestSender extends Request {

	public RequestSender(StructRequest packet, int screenId) {
		super(packet, screenId);
	}
}
