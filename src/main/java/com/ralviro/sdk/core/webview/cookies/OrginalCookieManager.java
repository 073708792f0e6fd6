/*
 * Lazily created singleton CookieImpl bound to the system WebView cookie store. getInstance sets
 * webType on every call, after the double-checked creation.
 */
package com.ralviro.sdk.core.webview.cookies;

public class OrginalCookieManager extends  CookieImpl {

    private volatile static OrginalCookieManager instance;

    public static OrginalCookieManager getInstance() {
        if (instance == null) {
            synchronized (OrginalCookieManager.class) {
                if (instance == null) {
                    instance = new OrginalCookieManager();
                }
            }
        }
        instance.webType = WebType.Orginal;
        return instance;
    }

}
