/*
 * Opens a POST HttpURLConnection ready for a request body. It isn't connected yet, so callers can
 * still set headers and timeouts.
 */
package com.jalvirex.mobile.account_pa.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	/** 打开到 url 的 POST 连接（可写请求体，不用缓存） */
	public static HttpURLConnection getInstance(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		return connection;
	}
}
