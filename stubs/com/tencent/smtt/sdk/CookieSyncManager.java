// Stands in for the X5 cookie sync manager: a sync writes the system cookie store out.
package com.tencent.smtt.sdk;

public class CookieSyncManager {

    private static CookieSyncManager instance;

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
