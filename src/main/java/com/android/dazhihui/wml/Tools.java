/*
 * Static string helpers for page addresses: replace every occurrence of a substring, or cut an
 * address back to its root or to its directory. Both address helpers start looking for slashes
 * just after "://" when the address has one.
 */
package com.android.dazhihui.wml;

/**
 * 网址与字符串的小工具
 */
public class Tools {

	/** 把 s 中所有的 from 换成 to */
	public static String RepString(String s, String from, String to) {
		if (s == null || from == null || from.length() == 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		int start = 0;
		int pos;
		// The search resumes just past each match, so text that was inserted is never rescanned:
		// RepString("aaa", "a", "aa") gives "aaaaaa".
		while ((pos = s.indexOf(from, start)) != -1) {
			sb.append(s, start, pos).append(to);
			start = pos + from.length();
		}
		return sb.append(s.substring(start)).toString();
	}

	/** 网址的根："http://主机/"；没有协议头时到第一个 "/" 为止 */
	public static String GetURLRoot(String url) {
		if (url == null) {
			return "";
		}
		int hostStart = url.indexOf("://");
		hostStart = hostStart == -1 ? 0 : hostStart + 3;
		int slash = url.indexOf('/', hostStart);
		return slash == -1 ? url + "/" : url.substring(0, slash + 1);
	}

	/** 网址所在的目录：到最后一个 "/" 为止（含）；只有主机时为根 */
	public static String GetURLBase(String url) {
		if (url == null) {
			return "";
		}
		int hostStart = url.indexOf("://");
		hostStart = hostStart == -1 ? 0 : hostStart + 3;
		int slash = url.lastIndexOf('/');
		return slash < hostStart ? GetURLRoot(url) : url.substring(0, slash + 1);
	}
}
