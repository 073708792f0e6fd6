/*
 * Hands out one directory strategy per DataType. Each is created on first request and kept in a
 * static map, so later calls reuse the same instance.
 */
package com.obrito.lib.core.file.dir;

import com.obrito.lib.core.file.DataType;

import java.util.HashMap;
import java.util.Map;

/**
 * APP的文件目录管理器，默认在外存上
 */
public class FileDirFactory {

    private static final Map<DataType, FileDirImpl> mXLFileDirs = new HashMap<>();

    public static FileDirImpl getDirImpl(DataType type) {
        FileDirImpl fileDir = mXLFileDirs.get(type);
        if (fileDir == null) {
            switch (type) {
                case Public:
                    // Public is settled on first lookup: if external storage is not writable then,
                    // Public stays backed by private storage for the rest of the process.
                    if (FileDirImpl.isExternalStorageWritable()) {
                        fileDir = new FileDirPublic();
                    } else {
                        fileDir = new FileDirPrivate();
                    }
                    break;
                case Private:
                    fileDir = new FileDirPrivate();
                    break;
                case Temp:
                    fileDir = new FileDirTemp();
                    break;
                case Cache:
                    fileDir = new FileDirCache();
                    break;
            }
            mXLFileDirs.put(type, fileDir);
        }
        return fileDir;
    }

}
