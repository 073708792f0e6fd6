/*
 * Reads and writes cookies for a URL through YCookieManager, using the store chosen by webType,
 * which each subclass sets in its getInstance. Reads return either the raw cookie string or a
 * name-to-value map parsed from it. Writes add entries one at a time, with acceptance turned on
 * and a flush after each. clearCookie removes every cookie from the chosen store on Lollipop and
 * later.
 */
package com.ralviro.sdk.core.webview.cookies;

import android.os.Build;

import com.ralviro.sdk.core.webview.cookies.interf.ICookie;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CookieImpl implements ICookie {

    /**
     * Selects the system or X5 store and is passed to YCookieManager on each call, so it must be
     * set before any method runs.
     */
    protected WebType webType;

    protected CookieImpl() {
    }

    @Override
    public String getCookiesStr(String url) {
        return YCookieManager.getInstance(webType).getCookie(url);
    }

    @Override
    public String getCookieValue(String url, String key) {
        return this.getCookiesMap(url).get(key);
    }

    @Override
    public Map<String, String> getCookiesMap(String url) {

        String cookieStr = this.getCookiesStr(url);

        Map<String, String> cookiesMap = new HashMap<String, String>();

        // 没有cookie时返回空集合
        if (cookieStr == null) {
            return cookiesMap;
        }

        String[] cookies = cookieStr.split(";");

        for (String ck : cookies) {
            // Each part is split at its first "=" only, so "a=b=c" maps a to "b=c". Parts without
            // "=" are dropped, and a repeated name keeps its last value.
            String[] ckarr = ck.trim().split("=", 2);
            if (ckarr.length == 2) {
                cookiesMap.put(ckarr[0], ckarr[1]);
            }
        }

        return cookiesMap;

    }

    /**
     * The value is one "name=value" entry. Exceptions from the store are printed and not rethrown.
     */
    @Override
    public void addCookie(String url, String value) {
        try {
            YCookieManager cookieManager = YCookieManager.getInstance(webType);

            cookieManager.setAcceptCookie(true);

            cookieManager.setCookie(url, value);

            cookieManager.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addCookies(String url, String cookieStr) {

        if (cookieStr == null) {
            return;
        }

        // Splitting "a=1; b=2" gives "a=1" and " b=2", and each is stored as its own cookie with
        // the leading space kept.
        String[] cookies = cookieStr.split(";");

        if (cookies == null || cookies.length <= 0) {
            return;
        }

        for (String cookieItem : cookies) {

            this.addCookie(url, cookieItem);

        }

    }

    /**
     * Each map entry becomes one "key=value" cookie; a null map throws.
     */
    @Override
    public void addCookies(String url, Map<String, String> headers) {
        Set<String> keys = headers.keySet();

        for (String k : keys) {
            this.addCookie(url, k + "=" + headers.get(k));
        }
    }

    @Override
    public void clearCookie() {
        YCookieManager cookieManager = YCookieManager.getInstance(webType);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // The removal result is ignored. Before Lollipop nothing is removed.
            cookieManager.removeAllCookies(new YValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {

                }
            });
        }
    }
}
