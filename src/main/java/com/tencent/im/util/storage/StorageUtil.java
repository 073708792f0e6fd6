package com.tencent.im.util.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Where the chat's files go: one folder per StorageType under a root set by init (the app's
 * external cache folder, else its internal one).
 */
public class StorageUtil {
    private static String sRootPath;

    public static void init(Context context, String rootPath) {
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = getAppCacheDir(context);
        }
        sRootPath = rootPath.endsWith("/") ? rootPath : rootPath + "/";
        for (StorageType type : StorageType.values()) {
            new File(sRootPath + type.getStoragePath()).mkdirs();
        }
    }

    public static String getAppCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath() + "/im/";
    }

    /**
     * The path for a file of the given kind, its folder made if missing; null before init or for
     * an empty name.
     */
    public static String getWritePath(String fileName, StorageType type) {
        if (sRootPath == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File dir = new File(sRootPath + type.getStoragePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
