/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package com.ralviro.sdk.core.utils;

import android.util.Log;

public class DownloadLog {

    private static final String TAG = "DownloadLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
