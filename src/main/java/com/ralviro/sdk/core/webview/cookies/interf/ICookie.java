/*
 * Declares cookie handling keyed by URL: adding one cookie, several from a string or map, reading
 * them back as a map or string, looking up one value, and clearing all.
 */
package com.ralviro.sdk.core.webview.cookies.interf;

import java.util.Map;

public interface ICookie {

    String getCookieValue(String key, String cookieKey);

    void addCookie(String url, String cookie);

    void addCookies(String url, String cookies);

    void addCookies(String url, Map<String, String> cookies);

    Map<String, String> getCookiesMap(String url);

    String getCookiesStr(String url);

    void clearCookie();
}
