/*
 * Static helpers for the WebView screens. They find the "fm" file-manager directory and files in
 * it, collect every file under a directory tree, create an empty temporary file for captured media
 * and return a Uri to it, and build the extra HTTP header sent with page requests.
 */
package com.android.dazhihui.ui.widget.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.storage.file.StorageDirs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class WebViewUtil {
    WebViewUtil() {
    }

    static File getFileManagerDir() {
        return StorageDirs.getSubDir(DzhApplication.getAppInstance(), "fm");
    }

    /**
     * Walks depth-first, keeping files in listFiles order and appending each subdirectory's
     * contents where that subdirectory appears. A directory that cannot be listed returns null
     * from listFiles and adds nothing.
     */
    static List<File> listFilesRecursively(File dir) {
        List<File> files = new ArrayList<>();
        File[] listFiles = dir.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file.isFile()) {
                    files.add(file);
                } else {
                    files.addAll(listFilesRecursively(file));
                }
            }
        }
        return files;
    }

    static Uri createTempContentUri(String fileType, Context context) {
        try {
            File outDir = new File(StorageDirs.getRootDir(context), "captured_media");
            Log.i("GUH", "createTempFileContentUri=" + outDir.getAbsolutePath());
            // mkdir creates only the last path segment, so a missing parent makes it fail and the
            // fixed /sdcard location is tried next. The method returns null only if that also
            // cannot be created.
            if (!outDir.exists() && !outDir.mkdir()) {
                // Fall back to the external storage root
                outDir = new File("/sdcard", "captured_media");
                if (!outDir.exists() && !outDir.mkdir()) {
                    return null;
                }
            }
            // The prefix is the current millisecond count and fileType is used verbatim as the
            // suffix, so callers pass the dot themselves. For example, ".jpg" gives
            // "<millis><random digits>.jpg".
            File tempFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), fileType, outDir);
            // From API 21 the file is exposed as a content Uri through FileProvider, with the
            // package name as the authority. getUriForFile throws IllegalArgumentException if no
            // provider with that authority covers the file's path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return FileProvider.getUriForFile(context, DzhApplication.getAppInstance().getPackageName(), tempFile);
            }
            return Uri.fromFile(tempFile);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    static File getFileManagerFile(String filename) {
        // The name is joined after a separator, so it may include subdirectories. The method
        // returns null rather than a File when nothing exists at that path.
        File file = new File(getFileManagerDir() + File.separator + filename);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    static Map<String, String> getHttpHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The two literals differ, so the "dzh-android-" branch runs. Version X is sent as
        // httpdzh: dzh-android-X.
        if ("app_dzh".equals("app_sb")) {
            headers.put("httpdzh", "dzhtv-" + AppSettings.getInstance().getAppVersion());
        } else {
            headers.put("httpdzh", "dzh-android-" + AppSettings.getInstance().getAppVersion());
        }
        return headers;
    }
}
