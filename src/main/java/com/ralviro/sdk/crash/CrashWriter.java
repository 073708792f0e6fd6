/*
 * Appends crash records to one log file per day. A new file first gets a header with the device
 * data from Crash; then every record adds the optional extra info and the crash text, each ended
 * by a newline. The file lives in the root of external storage when write permission is held, else
 * in the app's private errormsg directory.
 */
package com.ralviro.sdk.crash;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.ralviro.sdk.crash.entity.Crash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashWriter {

    /**
     * Also the name of the private directory used when external storage cannot be written.
     */
    public static final String ERROR_MSG = "errormsg";

    private static final String YTW_CRASH_ANDROID_FILE_HEAD = "ytw_crash_android";

    private static final String YTW_CRASH_JS_FILE_HEAD = "ytw_crash_android";

    public static void writeCrashToFile(Crash crash) throws IOException {
        String filePath = getCrashFilePath(crash);
        File crashFile = new File(filePath);
        // 打开输出流会创建文件，所以要先判断是否为新文件
        boolean isNewFile = !crashFile.exists();
        if (isNewFile) {
            // Parents are created here because FileOutputStream fails when the directory does not
            // exist.
            crashFile.getParentFile().mkdirs();
        }
        // Append mode keeps earlier crashes of the same day; bytes use the platform default
        // charset.
        FileOutputStream fout = new FileOutputStream(crashFile, true);
        try {
            if (isNewFile) {
                fout.write(crash.getLogHeaderMsg().getBytes());
                fout.write("\n".getBytes());
            }
            // Skipped for null and for the empty string that Crash starts with.
            if (crash.getOtherInfo() != null && !crash.getOtherInfo().isEmpty()) {
                fout.write(crash.getOtherInfo().getBytes());
                fout.write("\n".getBytes());
            }
            fout.write((crash.getCrashMsg()).getBytes());
            fout.write("\n".getBytes());
            fout.flush();
        } finally {
            // The stream is closed even if a write throws.
            fout.close();
        }
    }

    private static String getCrashFilePath(Crash crash) {
        String fileName = getCrashFileName(crash);
        // getDir creates the private directory when needed.
        File dir = LightWeightPermissionUtils.hasPermissions(crash.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ? Environment.getExternalStorageDirectory() :
                crash.getContext().getDir(ERROR_MSG, Context.MODE_PRIVATE);
        File crashFile = new File(dir, fileName);
        return crashFile.getAbsolutePath();
    }

    private static String getCrashFileName(Crash crash) {
        // The name carries the current day in yyyy-MM-dd form, as in
        // ytw_crash_android-<year>-<month>-<day>.log, so all crashes of one day share a file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        // Both types map to the same file name; a null type makes this switch throw
        // NullPointerException.
        switch (crash.getType()) {
            case android:
                return YTW_CRASH_ANDROID_FILE_HEAD + "-" + date + ".log";
            case js:
                return YTW_CRASH_ANDROID_FILE_HEAD + "-" + date + ".log";
        }
        return null;
    }
}
