/*
 * Queries MediaStore for image paths and album names sorted newest first, and builds an
 * insertion-ordered map. ALL_IMAGES is its first key, followed by each album in the order its
 * newest picture appears. Rows whose path is null or no longer on disk are skipped. A non-null
 * callback fires exactly once: when the count reaches firstCount, or after the scan with whatever
 * was found, even if the query failed.
 */
package com.ralviro.sdk.core.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the pictures of the device, newest first, grouped by album; the group "所有图片" holds
 * them all.
 */
public class ScannerImage {

    public static final String ALL_IMAGES = "所有图片";

    public interface Callback {
        /**
         * Called once with the first pictures found, so that a screen can show them early.
         */
        void onImages(List<ImageViewModel> list);
    }

    public static Map<String, List<ImageViewModel>> getImages14(Context context, int firstCount, Callback callback) {
        Map<String, List<ImageViewModel>> map = new LinkedHashMap<>();
        List<ImageViewModel> all = new ArrayList<>();
        map.put(ALL_IMAGES, all);
        // DATA gives the file path, which is both checked for existence and turned into the Uri.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        boolean told = false;
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    String bucket = cursor.getString(1);
                    Uri uri = Uri.fromFile(new File(path));
                    all.add(new ImageViewModel(uri));
                    if (bucket != null) {
                        List<ImageViewModel> list = map.get(bucket);
                        if (list == null) {
                            list = new ArrayList<>();
                            map.put(bucket, list);
                        }
                        // The album list gets its own ImageViewModel, separate from the one in the
                        // all list, so selecting a picture in one list does not mark it in the
                        // other.
                        list.add(new ImageViewModel(uri));
                    }
                    // With firstCount at 0 or above the total this never matches, and the call
                    // after the loop sends the full list. Passing a copy keeps the callback's list
                    // apart from later additions.
                    if (!told && all.size() == firstCount && callback != null) {
                        callback.onImages(new ArrayList<>(all));
                        told = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!told && callback != null) {
            callback.onImages(new ArrayList<>(all));
        }
        return map;
    }
}
