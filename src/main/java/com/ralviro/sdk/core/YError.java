/*
 * Records crashes to a daily log file. collectDeviceInfo fills the shared static infos map with
 * the app version and the fields of android.os.Build, and trueRecord later writes a timestamp,
 * every infos entry and the throwable's stack traces as one text block appended to a file. infos
 * is read only at write time, so collectDeviceInfo has to run first for device details to appear;
 * otherwise the block holds just the timestamp and traces. The file goes to external storage when
 * write permission is granted, else to an app-private directory.
 */
package com.ralviro.sdk.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.core.permission.YTWPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class YError {
    public static final String ERROR_LOG = "ERROR_LOG";

    /**
     * Filled by collectDeviceInfo and read by saveCrashInfoFile; a repeat call overwrites keys
     * rather than adding duplicates.
     */
    private static Map<String, String> infos = new HashMap();
    // 用于格式化日期,作为日志文件名的一部分
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Synchronized, so two crashes recorded at once append whole blocks instead of interleaving;
     * exceptions are printed and never rethrown to the caller.
     */
    public synchronized static void trueRecord(Throwable throwable, Context context) {
        try {
            saveCrashInfoFile(throwable, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static void record(Throwable throwable) {
    }

    /**
     * Returns the printStackTrace text of e as a string; the autoflushing PrintWriter has already
     * pushed the lines into sw when it is read.
     */
    public static String getStackTrace(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        e.printStackTrace(pw);
        return sw.toString();
    }

    public static void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            // A NameNotFoundException leaves versionName and versionCode unset, and the Build
            // fields below are still collected.
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the text null, so the report line still reads
                // versionName=null.
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        // Reads every declared field of Build through reflection; get(null) serves static fields,
        // and any field whose read or toString fails is skipped, so for example MODEL becomes an
        // entry MODEL=<device model>.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {

            }
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @return 返回文件名称
     */
    private static String saveCrashInfoFile(Throwable ex, Context context) {
        StringBuffer sb = new StringBuffer();
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String date = sDateFormat.format(new Date());
            // Block layout: a CRLF, the time as yyyy-MM-dd HH:mm:ss, one key=value line per infos
            // entry, then the trace of ex followed by each cause's trace in turn.
            sb.append("\r\n" + date + "\n");
            for (Map.Entry<String, String> entry : infos.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key + "=" + value + "\n");
            }

            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.flush();
            printWriter.close();
            String result = writer.toString();
            sb.append(result);
            return writeFile(sb.toString(), context);
        } catch (Exception e) {
            // On failure a marker line is appended to whatever was built so far and a second write
            // is tried. A failure there is only printed, and null is returned.
            sb.append("an netError occured while writing file...\r\n");
            try {
                writeFile(sb.toString(), context);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        return null;
    }


    private static String writeFile(String sb, Context context) throws Exception {
        // The whole block also goes to LogWriter.D before any file work.
        LogWriter.D(sb);
        String time = formatter.format(new Date());
        // Only the day is in the name, so every crash on the same day lands in one
        // ycrash-yyyy-MM-dd.log. The true flag on each FileOutputStream opens it in append mode.
        String fileName = "ycrash-" + time + ".log";
        // With WRITE_EXTERNAL_STORAGE the file goes to the external storage root, and only while
        // the medium is mounted. Without the permission it goes to the private ERROR_LOG directory
        // from getDir.
        if (YTWPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = Environment.getExternalStorageDirectory();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(Storage.getLocalFilePath(dir.getAbsolutePath(), fileName), true);
                try {
                    fos.write(sb.getBytes());
                    fos.flush();
                } finally {
                    // Closing in finally releases the stream even when write fails; that exception
                    // still propagates to saveCrashInfoFile.
                    fos.close();
                }
            }
        } else {
            File dir = context.getDir(YError.ERROR_LOG, Context.MODE_PRIVATE);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(Storage.getLocalFilePath(dir.getAbsolutePath(), fileName), true);
            try {
                fos.write(sb.getBytes());
                fos.flush();
            } finally {
                fos.close();
            }
        }

        // Returns only the bare file name, not the directory it was written to.
        return fileName;
    }
}
