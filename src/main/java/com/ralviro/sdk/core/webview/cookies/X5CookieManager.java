/*
 * Lazily created singleton CookieImpl bound to the X5 cookie store. webType is set to X5 on every
 * getInstance call.
 */
package com.ralviro.sdk.core.webview.cookies;

public class X5CookieManager extends CookieImpl {

    private volatile static X5CookieManager instance;

    public static X5CookieManager getInstance() {
        if (instance == null) {
            synchronized (X5CookieManager.class) {
                if (instance == null) {
                    instance = new X5CookieManager();
                }
            }
        }
        instance.webType = WebType.X5;
        return instance;
    }

}
