/*
 * Limits open apps to max entries in an LruCache, closing whichever entry is dropped. handleShow
 * refreshes recency, so with max 2, launching A and B, showing A, then launching C closes B.
 */
package com.ralviro.sdk;

import android.content.Context;
import android.util.LruCache;

public class LRUWindowManager implements WindowManager {
    private LruCache<String, Integer> map;

    public LRUWindowManager(int max, Context context) {

        map = new LruCache<String, Integer>(max) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Integer oldValue, Integer newValue) {
                // Also runs on explicit removal because evicted is not checked, so handleClose
                // also reaches MPSDK.closeApp.
                MPSDK.closeApp(key, context);
            }
        };
    }

    @Override
    public void handleLaunch(String appId) {
        Integer data = map.get(appId);
        if (data == null) {
            map.put(appId, 1);
        }
    }

    @Override
    public void handleClose(String appId) {
        map.remove(appId);
    }

    @Override
    public void handleShow(String appId) {
        map.get(appId);
    }

    @Override
    public void handleHide(String appId) {

    }
}
