/*
 * Builds timestamped image file names and picks a File in the app's pictures folder.
 * createPictureDiskFile creates only the folder, not the file, so the caller writes it.
 */
package com.ralviro.sdk.core.camera2.utils.file;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    public static String createBitmapFileName() {
        return createBitmapFileName(".jpg");
    }

    public static String createBitmapFileName(String suffix) {
        // Locale.US keeps the digits ASCII; the millisecond field separates names made within one
        // second.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + suffix;
    }

    /**
     * A new file in the app's pictures folder (external when mounted, else internal).
     */
    public static File createPictureDiskFile(Context context, String fileName) {
        File dir = context.getExternalFilesDir("Pictures");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Pictures");
        }
        dir.mkdirs();
        return new File(dir, fileName);
    }
}
