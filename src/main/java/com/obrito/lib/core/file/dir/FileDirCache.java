/*
 * Gives the cache root. It uses the external cache dir when external storage is writable, and
 * falls back to the internal cache dir when that returns null or throws.
 */
package com.obrito.lib.core.file.dir;

import com.obrito.lib.core.CRHAppCore;

import java.io.File;

/**
 * 缓存区,和系统有关联
 */
class FileDirCache extends FileDirPrivate {

    @Override
    public String getRootDir() {
        File file = null;
        if (isExternalStorageWritable()) {
            try {
                file = CRHAppCore.get().getExternalCacheDir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (file == null) {
            file = CRHAppCore.get().getCacheDir();
        }
        return file.getPath();
    }
}
