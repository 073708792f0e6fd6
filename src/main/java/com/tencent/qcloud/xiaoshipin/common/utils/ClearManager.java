/*
 * Static helpers that delete cached files on external storage. These cover the txrtmp folder, the
 * spuid file inside it, any path the caller gives, and the TXUGC/TXUGCParts video-segment folder.
 * Folders are removed by the recursive delete below; single files go through FileUtils.deleteFile.
 */
package com.tencent.qcloud.xiaoshipin.common.utils;

import android.os.Environment;

import java.io.File;

/**
 * 清除缓存工具类
 */
public class ClearManager {
    /**
     * 清理根目录文件夹内容
     */
    public static void clearTxrtmp() {
        // The txrtmp folder also holds the cover.jpg that DCIMUtils writes, so clearing it removes
        // that cover too.
        String termPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/txrtmp";
        deleteFolder(termPath);
    }

    /**
     * 删除spuid文件
     */
    public static void clearSpuid() {
        String termPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/txrtmp/spuid";
        FileUtils.deleteFile(termPath);
    }

    /**
     * 删除指定文件
     */
    public static void clearFile(String fileS){
        FileUtils.deleteFile(fileS);
    }
    /**
     * 清理视频碎片文件夹里面的内容
     */
    public static void clearParts() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TXUGC/TXUGCParts";
        deleteFolder(path);
    }

    /**
     * 删除文件夹
     *
     * @param folderPath 文件夹路径
     */
    private static void deleteFolder(String folderPath) {
        File folder = new File(folderPath);
        deleteDirWihtFile(folder);
    }

    /**
     * 删除文件夹及其内容
     *
     * @param dir
     */
    private static void deleteDirWihtFile(File dir) {
        // A missing path or a path that is a plain file is left alone.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // Contents go depth-first, because File.delete only removes a directory that is empty.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        // Delete results are ignored, so if one child fails, this call leaves the directory in
        // place without reporting it.
        dir.delete();// 删除目录本身
    }
}
