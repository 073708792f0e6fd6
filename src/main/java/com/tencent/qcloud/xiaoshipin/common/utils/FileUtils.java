/*
 * Deletes a single file by path; a null path, a missing path or a directory returns false without
 * touching anything.
 */
package com.tencent.qcloud.xiaoshipin.common.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 删除文件，文件不存在或是目录时不处理
     *
     * @return 是否删除了文件
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
