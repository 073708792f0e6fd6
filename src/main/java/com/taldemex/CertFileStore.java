/*
 * Stores strings as Base64-encoded files and reads them back, with results or failures reported as
 * string codes. Each call checks the current external storage state. When it is mounted, the file
 * sits at the external storage root; otherwise it goes in the app's internal files area. Save and
 * read always use the same rule, so a file is only found again while storage stays in the same
 * state. getCertDir reports or creates a separate directory that save and read do not use.
 */
package com.taldemex;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** 证书存储
 */

public class CertFileStore {

    /**
     * This is one static field shared by all three methods. Each call overwrites it, so it only
     * reflects the most recent call.
     */
    private static boolean externalStorageMounted;
    /**
     * The directory is created only when getCertDir finds external storage mounted.
     */
    public static String certDir =  "//sdcard//SJKH_CERT";

    public static String getCertDir(Context context) {
        // 是否有SD卡
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {

            // 目录不存在，创建目录
            File certPathDir = new File(certDir);
            // If the directory already exists, getCertDir returns the same path without creating
            // it.
            if(!certPathDir.exists()){
                certPathDir.mkdirs();
            }

            externalStorageMounted = true;
            return certDir;
        } else {
            externalStorageMounted = false;
            // Without external storage, the app's internal files directory is returned instead of
            // certDir.
            return context.getFilesDir().getPath();
        }
    }

    /**
     * 存储
     * @param context
     * @param fileName
     * @param content
     * @return 返回0成功，负数报错
     */
    public static String saveEncryptedFile(Context context, String fileName, String content) {
        // A null or empty name returns "-5" before any storage is touched.
        if (fileName == null || "".equals(fileName)) {
            return "-5";
        }

        // 是否有SD卡
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            externalStorageMounted = true;
        } else {
            externalStorageMounted = false;
        }

        FileOutputStream fos = null;
        String pwdFileName = "" + fileName + "";
        byte[] fileContentEncry = null;

        // Failures map to "-1" on external storage and to "-2" internally. A null content throws
        // inside the try and lands in the same catch.
        if (externalStorageMounted) {
            try {
                File file = new File(Environment.getExternalStorageDirectory(), pwdFileName);
                // Opening the stream replaces any earlier file with the same name.
                fos = new FileOutputStream(file);
                // The bytes use the platform default charset, and the read path decodes them with
                // that same charset.
                fileContentEncry = org.bouncycastle.util.encoders.Base64.encode(content.getBytes());
                fos.write(fileContentEncry);
                fos.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                return "-1";
            }
        } else {
            try {
                fos = context.openFileOutput(pwdFileName, Context.MODE_PRIVATE);
                fileContentEncry = org.bouncycastle.util.encoders.Base64.encode(content.getBytes());
                fos.write(fileContentEncry);
                fos.flush();
                fos.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                return "-2";
            }
        }

        // "0" is the only success value. Every failure is a negative code.
        return "0";
    }

    /**
     * 读取
     * @param context
     * @param fileName
     * @return 读取成功返回证书数据，负数代表报错
     */
    public static String readEncryptedFile(Context context, String fileName) {
        // "-10" is also returned for a missing external file, so callers see the same code for
        // both cases.
        if (fileName == null || "".equals(fileName)) {
            return "-10";
        }

        // 是否有SD卡
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            externalStorageMounted = true;
        } else {
            externalStorageMounted = false;
        }

        FileInputStream fis = null;
        String pwdFileName = "" + fileName + "";
        byte[] fileContentEncry = null;

        if (externalStorageMounted) {
            try {
                File file = new File(Environment.getExternalStorageDirectory(), pwdFileName);
                // The missing-file check applies only here. Internally, openFileInput throws on a
                // missing file, and that returns "-2".
                if (!file.exists()) {
                    return "-10";
                }
                fis = new FileInputStream(file);
                // The buffer is sized from available() and filled by one read call before Base64
                // decoding.
                fileContentEncry = new byte[fis.available()];
                fis.read(fileContentEncry);
                fis.close();
                fileContentEncry = org.bouncycastle.util.encoders.Base64.decode(fileContentEncry);
                return new String(fileContentEncry);
            } catch (Exception ex) {
                ex.printStackTrace();
                return "-1";
            }
        } else {
            try {
                fis = context.openFileInput(pwdFileName);
                fileContentEncry = new byte[fis.available()];
                fis.read(fileContentEncry);
                fis.close();
                // Any read or decode exception here is caught and returned as "-2".
                fileContentEncry = org.bouncycastle.util.encoders.Base64.decode(fileContentEncry);
                return new String(fileContentEncry);
            } catch (Exception ex) {
                ex.printStackTrace();
                return "-2";
            }

        }
    }
}
