/*
 * Keeps OkHttp cookies in memory, keyed by exact host. Responses and putCookies replace a host's
 * whole list, and requests get back only that host's unexpired cookies. parseCookie turns a raw
 * "a=1; b=2" string into host-only cookies that expire five minutes after parsing.
 */
package com.obrito.lib.core.http;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarManager implements CookieJar {

    private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        String host = url.host();
        // Replaces instead of merging, so cookies stored earlier for this host but missing from
        // this response are lost.
        cookieStore.put(host, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = cookieStore.get(url.host());
        // Always returns a new list: empty for an unknown host, never null.
        List<Cookie> valid = new ArrayList<>();
        if (cookies != null) {
            long now = System.currentTimeMillis();
            for (Cookie c : cookies) {
                if (c.expiresAt() > now) {
                    valid.add(c);
                }
            }
        }
        return valid;
    }

    public void putCookies(String host, List<Cookie> cookie) {
        cookieStore.put(host, cookie);
    }

    public void putCookies(String host, String cookie) {
        List<Cookie> cookies = parseCookie(host, "/", cookie);
        putCookies(host, cookies);
    }

    public void putCookies(String host, String path, String cookie) {
        List<Cookie> cookies = parseCookie(host, path, cookie);
        putCookies(host, cookies);
    }

    public static List<Cookie> parseCookie(String host, String path, String cookie) {
        List<Cookie> list = new ArrayList<>();
        if (cookie != null) {
            // For example, "a=1; b=x=y" splits into "a=1" and " b=x=y". Keys are trimmed to a and
            // b, and values keep everything after the first '=', giving 1 and x=y. Pieces without
            // '=' are skipped.
            String[] cookieSet = cookie.split(";");
            for (String s : cookieSet) {
                Cookie.Builder builder = new Cookie.Builder();
                if (s != null) {
                    int i = s.indexOf("=");
                    if (i > -1) {
                        String key = s.substring(0, i).trim();
                        String value = s.substring(i + 1);
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MINUTE, 5);
                        Date d = calendar.getTime();
                        Cookie cookie1 = builder.hostOnlyDomain(host).expiresAt(d.getTime()).name(key).value(value).path(path).build();
                        list.add(cookie1);
                    }
                }
            }
        }
        return list;
    }
}
