/*
 * Upload credential helpers: getDefaultToken always throws, and getBucketName takes the first
 * label of a download host.
 */
package com.pingan.core.happy.http.upload;

import android.net.Uri;

import java.util.HashMap;

/**
 * 上传凭证。凭证由文件服务签发，本工程没有默认凭证：上传须传入 TokenCallback
 */
public class AuthPolicy {

	public static HashMap<String, String> getDefaultToken() throws Exception {
		throw new Exception("httpFrame 没有默认的上传凭证，请传入 TokenCallback");
	}

	/** 空间名：下载域名的第一段，如 http://bucket.example.com 为 bucket */
	public static String getBucketName(String etc) {
		if (etc == null) {
			return "";
		}
		String host = Uri.parse(etc.contains("://") ? etc : "http://" + etc).getHost();
		if (host == null) {
			return "";
		}
		int dot = host.indexOf('.');
		return dot > 0 ? host.substring(0, dot) : host;
	}
}
