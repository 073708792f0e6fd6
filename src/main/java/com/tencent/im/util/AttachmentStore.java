/*
 * Answers whether an attachment path is non-empty and exists on disk.
 */
package com.tencent.im.util;

import android.text.TextUtils;

import java.io.File;

public class AttachmentStore {

    public static boolean isFileExist(String path) {
        // Also true when the path names a directory.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
