/*
 * Extracts every entry of the zip archive at dirPath + requestData into dirPath and reports
 * whether the archive held any entry. Entries are streamed one by one; those whose resolved path
 * leaves dirPath are skipped, directories are created, and files are copied through a 1 KB buffer.
 */
package com.ralviro.sdk.core.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * 解压指定目录中的zip压缩文件到该目录
     *
     * @param dirPath     输出路径
     * @param requestData 手机中的压缩文件名称
     * @return 压缩文件中是否有条目
     * @throws Exception
     */
    public static boolean unpackZip(String dirPath, String requestData) throws Exception {
        long time1 = System.currentTimeMillis();
        // Paths are joined by plain concatenation, so dirPath needs a trailing separator.
        FileInputStream fis = new FileInputStream(dirPath + requestData);//FileInputStream会自动关闭
        ZipInputStream zipis = new ZipInputStream(new BufferedInputStream(fis));
        ZipEntry ze;
        byte[] buffer = new byte[1024];
        int read;
        boolean isFile = false;
        try {
        while ((ze = zipis.getNextEntry()) != null) {
            // Set for any entry, including skipped and directory ones, so false only means an
            // empty archive.
            isFile = true;
            String fileNameStr = ze.getName();
            File f = new File(dirPath + fileNameStr);
            // 跳过解压路径超出输出目录的条目
            if (!f.getCanonicalPath().startsWith(new File(dirPath).getCanonicalPath() + File.separator)) {
                zipis.closeEntry();
                continue;
            }
            if (ze.isDirectory()) {
                f.mkdirs();
                zipis.closeEntry();
                continue;
            }
            // Parent folders are created here because a file entry may come before its directory
            // entry or have none.
            f.getParentFile().mkdirs();
            FileOutputStream fout = new FileOutputStream(dirPath + fileNameStr);

            try {
                // read returns -1 at the end of the current entry, not of the whole archive.
                while ((read = zipis.read(buffer)) != -1) {
                    fout.write(buffer, 0, read);
                }
            } finally {
                fout.close();
            }
            zipis.closeEntry();
        }
        } finally {
            // Closing the zip stream also closes the buffered and file streams beneath it.
            zipis.close();
        }
        Log.v("timePrint", "unzip:" + requestData + "|time" + (System.currentTimeMillis() - time1));
        Log.v("___TestTTT___", "unzip:" + requestData + "|time" + (System.currentTimeMillis() - time1));
        return isFile;
    }
}
