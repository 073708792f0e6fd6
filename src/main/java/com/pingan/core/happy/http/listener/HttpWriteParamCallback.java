/*
 * Lets a caller write the request body itself straight to the open connection; it may throw.
 */
package com.pingan.core.happy.http.listener;

import java.net.HttpURLConnection;

/**
 * 自定义格式写出 POST 参数
 */
public interface HttpWriteParamCallback {
	void writeParam(HttpURLConnection httpUrlConnection) throws Exception;
}
