/*
 * Single shared holder of a host set: parseInterceptorStr replaces the set from a JSON array or
 * from text split on commas and whitespace, storing each host trimmed and lower-cased.
 */
package com.pingan.core.happy.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashSet;
import java.util.Set;

/**
 * 模块的域名白名单：白名单文件是 JSON 数组，或逐行/逗号分隔的域名
 */
public class URLInterceptor {

	private static final URLInterceptor INSTANCE = new URLInterceptor();

	private final Set<String> hosts = new HashSet<String>();

	public static URLInterceptor getInstance() {
		return INSTANCE;
	}

	public synchronized void parseInterceptorStr(String str) {
		// Cleared first, so each call replaces the previous hosts and a null string leaves the set
		// empty.
		hosts.clear();
		if (str == null) {
			return;
		}
		String text = str.trim();
		if (text.startsWith("[")) {
			try {
				JSONArray array = new JSONArray(text);
				for (int i = 0; i < array.length(); i++) {
					add(array.optString(i));
				}
				return;
			} catch (JSONException e) {
				// 不是 JSON，按分隔符解析
			}
		}
		// "A.com, b.com\nc.com" gives a.com, b.com and c.com; empty pieces are dropped by add.
		for (String host : text.split("[,\\s]+")) {
			add(host);
		}
	}

	private void add(String host) {
		if (host != null && host.trim().length() > 0) {
			hosts.add(host.trim().toLowerCase());
		}
	}
}
