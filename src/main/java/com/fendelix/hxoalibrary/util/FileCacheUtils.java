/*
 * Returns the app's cache directory, preferring the external one when storage is mounted. It falls
 * back to internal cache when storage is not mounted or no external directory is returned.
 */
package com.fendelix.hxoalibrary.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCacheUtils {

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 外部存储可用时用应用的外部缓存目录，否则用内部缓存目录 */
    public static File getCacheDirectory(Context context) {
        File dir = isExitsSdcard() ? context.getExternalCacheDir() : null;
        // getExternalCacheDir can return null even while storage is mounted, which is why there is
        // a second check.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
