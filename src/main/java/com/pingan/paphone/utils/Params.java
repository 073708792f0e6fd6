/*
 * Keeps parameters in a LinkedHashMap, so toString emits them in first-insertion order, and
 * putting a key again replaces its value without moving it.
 */
package com.pingan.paphone.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：按放入顺序保存，toString 给出 UTF-8 编码的表单串 k1=v1&k2=v2
 */
public class Params {

	private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object getObject(String key) {
		return values.get(key);
	}

	/** 值的字符串形式；没有该键时返回 null */
	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	public Iterator<String> keys() {
		return values.keySet().iterator();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> entry : values.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder applies form encoding, so a key "a b" with value "x&y" gives
				// a+b=x%26y.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				// A null value still emits its key, so key a with a null value gives "a=".
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Every JVM is required to support UTF-8, so this is not expected to run.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
