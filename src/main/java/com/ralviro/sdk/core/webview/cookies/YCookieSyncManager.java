/*
 * Forwards sync() to the system or X5 CookieSyncManager chosen by webType. As in YCookieManager,
 * one lazily created instance is shared and each getInstance call replaces its webType, so sync
 * acts on the type passed last.
 */
package com.ralviro.sdk.core.webview.cookies;

import android.webkit.CookieSyncManager;

public class YCookieSyncManager {


    private volatile static YCookieSyncManager instance;
    private WebType webType;

    public static YCookieSyncManager getInstance(WebType webType) {
        if (instance == null) {
            synchronized (YCookieSyncManager.class) {
                if (instance == null) {
                    instance = new YCookieSyncManager();
                }
            }
        }
        instance.webType = webType;
        return instance;
    }


    /**
     * The android.webkit CookieSyncManager.getInstance throws IllegalStateException unless
     * createInstance has already run.
     */
    protected CookieSyncManager getOCookieSyncManager() {

        return CookieSyncManager.getInstance();
    }

    protected com.tencent.smtt.sdk.CookieSyncManager getX5CookieSyncManager() {

        return com.tencent.smtt.sdk.CookieSyncManager.getInstance();
    }

    public void sync() {

        switch (this.webType) {

            case Orginal:
                this.getOCookieSyncManager().sync();
                break;
            case X5:
                this.getX5CookieSyncManager().sync();
                break;
            default:
                break;
        }

    }

}
