/*
 * The constructor registers a receiver for the close-system-dialogs broadcast right away. On each
 * broadcast the receiver checks the action, reads the "reason" extra and calls the matching
 * listener method; any other reason is ignored. unregister must be called to stop the callbacks,
 * and calling it again only logs the error.
 */
package com.ralviro.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells when the user presses the home or the recent-apps key, from the system's
 * close-system-dialogs broadcast.
 */
public class DeviceKeyMonitor {

    /**
     * The extra's key, and the two reason values compared against it.
     */
    private static final String SYSTEM_REASON = "reason";
    private static final String SYSTEM_HOME_KEY = "homekey";
    private static final String SYSTEM_RECENT_APPS = "recentapps";

    public interface OnKeyListener {
        void onHomeClick();

        void onRecentClick();
    }

    private final Context context;
    private final BroadcastReceiver receiver;

    public DeviceKeyMonitor(Context context, final OnKeyListener listener) {
        this.context = context;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Guards against any other action reaching the receiver.
                if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    return;
                }
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (SYSTEM_HOME_KEY.equals(reason)) {
                    listener.onHomeClick();
                } else if (SYSTEM_RECENT_APPS.equals(reason)) {
                    listener.onRecentClick();
                }
            }
        };
        // Registration happens in the constructor, so each instance listens from the moment it
        // exists.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void unregister() {
        try {
            // Unregistering a receiver that is no longer registered throws
            // IllegalArgumentException, which is caught and logged here.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
