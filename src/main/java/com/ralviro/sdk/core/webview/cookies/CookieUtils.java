/*
 * Copies the cookie string for a URL from one engine's store into the other. A null or empty URL,
 * or an empty source string, does nothing, and cookies already in the target are not cleared.
 */
package com.ralviro.sdk.core.webview.cookies;

public class CookieUtils {

    public static void syncOrginalCookieToX5Cookie(String url){

        if ( url == null || url.equals("") ) return;


        String cookStr = OrginalCookieManager.getInstance().getCookiesStr(url);
        if (  cookStr == null || cookStr.equals("") ) return;

        X5CookieManager.getInstance().addCookies(url,cookStr);
    }

    public static void syncX5CookieToOrginalCookie(String url){
        if ( url == null || url.equals("")) return;

        String cookStr = X5CookieManager.getInstance().getCookiesStr(url);
        if ( cookStr == null || cookStr.equals("")) return;

        OrginalCookieManager.getInstance().addCookies(url,cookStr);
    }
}
