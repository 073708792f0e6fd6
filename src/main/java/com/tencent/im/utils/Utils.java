/*
 * Static helpers that read and rewrite URL query parameters and set a view's margins.
 */
package com.tencent.im.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.regex.Pattern;

public class Utils {
	/**
	 * Reads only after the first "?" (the whole string when none) and returns the first
	 * &-separated pair that contains name anywhere, minus "name=", or "" when nothing matches.
	 */
	public static String getValueByName(String url, String name) {
		String value = "";
		String params = url.substring(url.indexOf("?") + 1);
		String[] paramArray = params.split("&");
		for (String s : paramArray) {
			if (s.contains(name)) {
				value = s.replace(name + "=", "");
				break;
			}
		}
		return value;
	}

	/**
	 * Uri获取参数
	 * 
	 * @param editable
	 * @param name
	 */
	public static String getUrlValue(String editable, String name) {
		Uri uri = Uri.parse(editable);
		return uri.getQueryParameter(name);
	}


	/**
	 * 正则表达式 替换指定key的值
	 *
	 * @param str
	 * @param key
	 * @param value
	 */

	public static String replace(String str, String key, String value) {
		if (TextUtils.isEmpty(str) || TextUtils.isEmpty(key))
			return str;

		// key goes into the pattern unescaped, so it is read as a regex; every key=... run up to
		// the next & is replaced, and a missing key leaves str unchanged.
		Pattern p = Pattern.compile("(" + key + "=[^&]*)");
		return p.matcher(str).replaceAll(key + "=" + value);

	}

	public static void setMargins (View v, int l, int t, int r, int b) {
		// Does nothing unless the layout params carry margins; requestLayout makes the new margins
		// take effect.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}
}
