// Stands in for the X5 cookie manager: hands on to android.webkit.CookieManager, which the
// system web view behind this WebView uses.
package com.tencent.smtt.sdk;

public class CookieManager {

    private static CookieManager instance;

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    private android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    public String getCookie(String url) {
        return system().getCookie(url);
    }

    public void setAcceptCookie(boolean accept) {
        system().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        system().setCookie(url, value);
    }

    public void flush() {
        system().flush();
    }

    public void removeAllCookies(final ValueCallback<Boolean> callback) {
        system().removeAllCookies(callback == null ? null : callback::onReceiveValue);
    }
}
