/*
 * Called with the request being uploaded, so credentials can differ from one request to the next.
 */
package com.pingan.core.happy.http.listener;

import com.pingan.core.happy.http.HttpRequest;

import java.util.HashMap;

/**
 * 上传凭证：Token（上传授权）、jid（文件名前缀）、Etc（下载域名）；返回 null 表示获取失败
 */
public interface TokenCallback {
	HashMap<String, String> getToken(HttpRequest request);
}
