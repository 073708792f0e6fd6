/*
 * Records in memory, keyed by group id, the time each group was last opened, behind a singleton
 * created on first use.
 */
package com.android.dazhihui.ui.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers when each chat group was last opened in this run.
 */
public class GroupController {

    private static GroupController sInstance;

    public static synchronized GroupController getInstance() {
        if (sInstance == null) {
            sInstance = new GroupController();
        }
        return sInstance;
    }

    private final Map<String, Long> openedGroups = new HashMap<>();

    public synchronized void onGroupOpened(String groupId) {
        // Null ids are ignored; opening a group again overwrites its time with the latest
        // System.currentTimeMillis().
        if (groupId != null) {
            openedGroups.put(groupId, System.currentTimeMillis());
        }
    }
}
