/*
 * Persists and reads four string settings (a storage path, a network storage path, a host and a
 * network JS library path), each under its own fixed key constant, by delegating to Utils.saveData
 * and Utils.readDataStr. Setters and getters that share a key form a pair.
 */
package com.ralviro.sdk.core;

import android.content.Context;

import com.ralviro.sdk.core.utils.Utils;

public class StorageUtils {

    private static final String STORAGE_PATH_KEY = "STORAGE_PATH_KEY";
    private static final String NET_STORAGE_PATH_KEY = "NET_STORAGE_PATH_KEY";
    private static final String HOST_KEY = "HOST_KEY";
    private static final String NET_JSLIB_STORAGE_PATH = "NET_JSLIB_STORAGE_PATH";

    /**
     * Every accessor is static synchronized, so reads and writes through this class are serialized
     * on the class lock. The value comes back as whatever Utils.readDataStr returns for the key.
     */
    public synchronized static String getStoragePath(Context context) {
        return Utils.readDataStr(context, STORAGE_PATH_KEY);
    }

    public synchronized static void setStoragePath(Context context, String path) {
        Utils.saveData(context, STORAGE_PATH_KEY, path);
    }

    public synchronized static void setHost(Context context, String path) {
        Utils.saveData(context, HOST_KEY, path);
    }

    public synchronized static String getHost(Context context) {
        return Utils.readDataStr(context, HOST_KEY);
    }

    public synchronized static void setNetStoragePath(Context context, String path) {
        Utils.saveData(context, NET_STORAGE_PATH_KEY, path);
    }

    public synchronized static String getNetStoragePath(Context context) {
        return Utils.readDataStr(context, NET_STORAGE_PATH_KEY);
    }

    public synchronized static void setNetJSLibStoragePath(Context context, String path) {
        Utils.saveData(context, NET_JSLIB_STORAGE_PATH, path);
    }

    public synchronized static String getNetJSLibStoragePath(Context context) {
        return Utils.readDataStr(context, NET_JSLIB_STORAGE_PATH);
    }
}
