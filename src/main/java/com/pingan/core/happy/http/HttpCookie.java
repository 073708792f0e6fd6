/*
 * Keeps an in-memory cookie jar keyed by URL host. getResponseCookies reads every Set-Cookie
 * header of a finished connection into that host's map and stores it with setCookies.
 * getRequestCookies later joins the host's entries into a Cookie header value. The public static
 * cookieMap field is reused as the working map while a response is parsed. The public entry points
 * are synchronized on the class, which serializes their use of the shared store.
 */
package com.pingan.core.happy.http;

import android.text.TextUtils;

import com.pingan.core.happy.log.PALog;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpCookie {
	static final String TAG = HttpCookie.class.getSimpleName();
	/**
	 * 存储 cookie时的map
	 */
	public static HashMap<String, String> cookieMap = new HashMap<String, String>();
	/**
	 * 存放cookie的map
	 */
	static Map<String, HashMap<String, String>> cookieStore = new HashMap<String, HashMap<String, String>>();

	/**
	 * 设置HTTP请求的cookies
	 */
	public static synchronized Object getRequestCookies(String url, String className) {
		String cookies = "";
		try {
			String key = getUrlHost(url);
			HashMap<String, String> cookieMap = cookieStore.get(key);
			if (cookieMap != null && cookieMap.size() > 0) {
				Set set = cookieMap.entrySet();
				Iterator i = set.iterator();
				while (i.hasNext()) {
					// Each entry prints as name=value, so {sid=abc, lang=zh} yields
					// "sid=abc;lang=zh;" in HashMap iteration order, with a trailing semicolon;
					// with no cookies the result stays empty.
					cookies += i.next().toString() + ";";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			PALog.e(TAG, "httpFrame  " + className + "  " + "threadName:" + Thread.currentThread().getName() + " " + "getRequestCookies  " + e.toString());
		}

		return cookies;
	}

	private static HashMap<String, String> getCookieMaps(String url) {
		String key = getUrlHost(url);

		HashMap<String, String> cookieMap = cookieStore.get(key);
		if (cookieMap != null) {
			return cookieMap;
		}

		return null;
	}

	public static synchronized void getResponseCookies(HttpURLConnection httpURLConnection, String className) {
		String url = httpURLConnection.getURL().toString();
		// Starts from the host's stored map, so new cookies merge into it and a repeated name
		// overwrites the old value.
		cookieMap = getCookieMaps(url);
		boolean moveToFirst = true;
		if (cookieMap == null) {
			cookieMap = new HashMap<String, String>();
		}
		try {
			String cookieString = httpURLConnection.getHeaderField("set-cookie");
			int i = 0;
			String key = null;
			while ((key = httpURLConnection.getHeaderFieldKey(i)) != null) {
				if (key.equalsIgnoreCase("set-cookie")) {
					String value = httpURLConnection.getHeaderField(i);
					paserCookieVal(cookieMap, value, url, className);
				}
				i++;
				moveToFirst = false;
			}
			// 索引0没有头部字段时从索引1开始读取
			if (moveToFirst) {
				i = 1;
				while ((key = httpURLConnection.getHeaderFieldKey(i)) != null) {
					if (key.equalsIgnoreCase("set-cookie")) {
						String value = httpURLConnection.getHeaderField(i);
						paserCookieVal(cookieMap, value, url, className);
					}
					i++;
				}
			}
			// Stores the map even when no Set-Cookie header was found, so the host always gets an
			// entry after a response.
			setCookies(cookieMap, url);
		} catch (Exception e) {
			e.printStackTrace();
			PALog.e(TAG, "httpFrame  " + className + "  " + "threadName:" + Thread.currentThread().getName() + " " + "getResponseCookies " + e.toString());
		}
	}

	/**
	 * 解析一条set-cookie的值并存入map
	 */
	private static void paserCookieVal(HashMap<String, String> cMap, String value, String url, String className) {
		if (value == null) {
			return;
		}
		String values[] = value.split(";");
		if (values != null && values.length > 0) {
			// Only the first segment is used, so attributes such as Path or Expires are dropped:
			// "sid=abc; Path=/" gives sid -> abc, "a=b=c" gives a -> "b=c" because the split is at
			// the first '=', and "flag=" is skipped for its empty value.
			String entry = values[0];
			int pos = entry.indexOf("=");
			if (pos < 0) {
				return;
			}
			String key = entry.substring(0, pos).trim();
			String val = entry.substring(pos + 1, entry.length()).trim();
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
				cMap.put(key, val);
				if (key.equals("hm_sessionid")) {
					PALog.i(TAG, "httpFrame  " + className + "  " + "threadName:" + Thread.currentThread().getName() + " " + "Http请求设置LoginSession:" + val + "  url:" + url, new String[] { "txt_session" });
				}
			}
		}
	}

	private static String getUrlHost(String url) {
		String host = "";
		try {
			URL newUrl = new URL(url);
			host = newUrl.getHost();

		} catch (MalformedURLException e) {

			e.printStackTrace();
			PALog.e(TAG, "httpFrame  " + "threadName:" + Thread.currentThread().getName() + " " + "getUrlHost " + e.getMessage());
		}
		// A malformed URL yields the initial empty host, so all such URLs share one cookie bucket.
		return host;
	}

	public static synchronized void setCookies(HashMap<String, String> headerMap, String url) {
		String key = getUrlHost(url);
		// Stores the given map object itself and replaces any map already held for that host.
		cookieStore.put(key, headerMap);
	}
}
