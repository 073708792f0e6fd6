package com.pingan.pavideo.crash.utils;

import android.text.TextUtils;

public class StringUtils {

	/** 是否是 http 或 https 地址 */
	public static boolean isUrl(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		String s = str.trim().toLowerCase();
		return s.startsWith("http://") || s.startsWith("https://");
	}
}
