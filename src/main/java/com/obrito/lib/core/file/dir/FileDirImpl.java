/*
 * Base for storage locations: subclasses name a root and purpose folders, and createChildDir
 * builds each folder under the root when it is needed.
 */
package com.obrito.lib.core.file.dir;

import android.os.Environment;

import java.io.File;

/**
 * 一类存储区域的目录：根目录由子类给出，其下按用途分子目录，用到时创建
 */
public abstract class FileDirImpl {

    public static boolean isExternalStorageWritable() {
        // Only the fully mounted state counts; a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public abstract String getRootDir();

    public abstract String getPhotoDir();

    public abstract String getVideoDir();

    public abstract String getAudioDir();

    public abstract String getDocumentDir();

    public abstract String getDownloadDir();

    public abstract String getDir(String dir);

    /** 根目录下的子目录，不存在时创建 */
    protected String createChildDir(String child) {
        return createIfNotExist(new File(getRootDir(), child));
    }

    protected String createIfNotExist(File file) {
        if (!file.exists()) {
            // The path is returned whether or not mkdirs succeeds.
            file.mkdirs();
        }
        return file.getPath();
    }
}
