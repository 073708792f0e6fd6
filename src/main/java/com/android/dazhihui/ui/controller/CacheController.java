package com.android.dazhihui.ui.controller;

import java.util.HashMap;

/**
 * In-memory caches of what the user has already looked at in this run.
 */
public class CacheController {

    private static CacheController sInstance;

    public static synchronized CacheController getInstance() {
        if (sInstance == null) {
            sInstance = new CacheController();
        }
        return sInstance;
    }

    /** Ids looked at in this run. */
    private final HashMap<String, String> lookedMap = new HashMap<>();
    /** Ids found looked at in the database record. */
    private final HashMap<String, String> lookedRecordMap = new HashMap<>();

    public HashMap<String, String> getLookedMap() {
        return lookedMap;
    }

    public HashMap<String, String> getLookedRecordMap() {
        return lookedRecordMap;
    }
}
