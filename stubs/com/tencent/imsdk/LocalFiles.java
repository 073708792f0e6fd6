// Part of the stand-in for the Tencent IM SDK: the files of image, sound, video and file
// elements stay on this device, so "downloading" one copies it to the path asked for.
package com.tencent.imsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

final class LocalFiles {

    static final int ERR_FILE = 6001;

    private LocalFiles() {
    }

    static String newUuid() {
        return UUID.randomUUID().toString();
    }

    static long size(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /** Copies source to target (nothing to do when they are the same file) and reports the outcome. */
    static void copy(final String source, final String target, final TIMCallBack callback) {
        Callbacks.post(() -> {
            try {
                if (source == null || !new File(source).isFile()) {
                    throw new IOException("no local file " + source);
                }
                if (!new File(source).getCanonicalPath().equals(new File(target).getCanonicalPath())) {
                    File parent = new File(target).getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (IOException e) {
                if (callback != null) {
                    callback.onError(ERR_FILE, e.getMessage());
                }
            }
        });
    }
}
