/*
 * Gives the app-specific files root, external when writable and internal otherwise. It passes
 * fixed child names such as Photos or Downloads to createChildDir; FileDirCache and FileDirTemp
 * inherit these methods and only change the root.
 */
package com.obrito.lib.core.file.dir;

import com.obrito.lib.core.CRHAppCore;

import java.io.File;

/**
 * 文件管理器
 */
class FileDirPrivate extends FileDirImpl {
    @Override
    public String getRootDir() {
        File file = null;
        if (isExternalStorageWritable()) {
            try {
                // getExternalFilesDir(null) can return null, and the check below then switches to
                // the internal files dir.
                file = CRHAppCore.get().getExternalFilesDir(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (file == null) {
            file = CRHAppCore.get().getFilesDir();
        }
        return file.getPath();
    }

    @Override
    public String getPhotoDir() {
        String child = "Photos";
        return createChildDir(child);
    }

    @Override
    public String getVideoDir() {
        String child = "Videos";
        return createChildDir(child);
    }

    @Override
    public String getAudioDir() {
        String child = "Audios";
        return createChildDir(child);
    }

    @Override
    public String getDocumentDir() {
        String child = "Documents";
        return createChildDir(child);
    }

    @Override
    public String getDownloadDir() {
        String child = "Downloads";
        return createChildDir(child);
    }

    /**
     * Same as the fixed-name methods, but the caller supplies the child name.
     */
    @Override
    public String getDir(String dir) {
        return createChildDir(dir);
    }
}
