/*
 * Copies a picture or video into the device's shared Pictures or Movies folder and asks the media
 * scanner to index the copy so gallery apps list it.
 */
package com.ralviro.sdk.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class ImageUtils {

    public static void saveBmp2GalleryPPP(Context context, String filePath) {
        saveToPublicDir(context, filePath, Environment.DIRECTORY_PICTURES);
    }

    public static void saveVideo2GalleryPPP(Context context, String filePath) {
        saveToPublicDir(context, filePath, Environment.DIRECTORY_MOVIES);
    }

    /**
     * Copies the file into the shared folder and has the media scanner add it to the gallery.
     */
    private static void saveToPublicDir(Context context, String filePath, String type) {
        try {
            File src = new File(filePath);
            File dir = Environment.getExternalStoragePublicDirectory(type);
            // The millisecond prefix keeps copies of files with the same name from overwriting
            // each other.
            File dest = new File(dir, System.currentTimeMillis() + "_" + src.getName());
            FileUtils.copyFile(src, dest);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
