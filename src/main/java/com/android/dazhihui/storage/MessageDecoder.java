/*
 * Decodes server message bytes as UTF-8 and splits off a leading bracketed prefix. decode must run
 * before the getters, which otherwise return empty strings. Null input gives empty content and an
 * empty prefix.
 */
package com.android.dazhihui.storage;

import android.content.Context;

import java.io.UnsupportedEncodingException;

/**
 * 服务器消息文字的解码：UTF-8文字，开头以"]"结束的"[...]"部分为前缀（消息类别），其余为内容
 */
public class MessageDecoder {

	private final Context context;

	private String content = "";

	private String prefix = "";

	public MessageDecoder(Context context) {
		this.context = context;
	}

	public void decode(byte[] data) {
		try {
			content = data == null ? "" : new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			content = new String(data);
		}
		// For example, "[news]hello" gives end 5 and prefix "[news]". Text with no "[" at the
		// start, or with no "]", gives end -1 and an empty prefix.
		int end = content.startsWith("[") ? content.indexOf(']') : -1;
		prefix = end > 0 ? content.substring(0, end + 1) : "";
	}

	/** 解码后的全文（含前缀） */
	public String getContent() {
		return content;
	}

	public String getPrefix() {
		return prefix;
	}
}
