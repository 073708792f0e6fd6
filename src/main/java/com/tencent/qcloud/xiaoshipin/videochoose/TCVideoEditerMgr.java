/*
 * Reads the device media library through the application's ContentResolver and turns each video or
 * image row into a TCVideoFileInfo. A single shared instance holds the resolver, and each query
 * walks a cursor sorted by date added, skipping rows whose file is missing on disk. Videos carry
 * duration and size; pictures get only size and keep a duration of 0.
 */
package com.tencent.qcloud.xiaoshipin.videochoose;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

/**
 * 查询本机媒体库中的视频与图片
 */
public class TCVideoEditerMgr {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static TCVideoEditerMgr instance;

    private final ContentResolver resolver;

    private TCVideoEditerMgr(Context context) {
        // The application context is used, so the singleton never holds on to the activity that
        // created it.
        resolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * Synchronized, so threads calling at the same time still get one instance; only the first
     * caller's context is used.
     */
    public static synchronized TCVideoEditerMgr getInstance(Context context) {
        if (instance == null) {
            instance = new TCVideoEditerMgr(context);
        }
        return instance;
    }

    /**
     * 媒体库中仍存在的全部视频，按添加时间先后
     */
    public ArrayList<TCVideoFileInfo> getAllVideo() {
        ArrayList<TCVideoFileInfo> list = new ArrayList<>();
        // The cursor reads below use column indexes 0 to 3, so they depend on this order.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DATE_ADDED);
        if (cursor == null) {
            // A null cursor from the resolver gives an empty list rather than an error.
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path is null or whose file has been deleted from disk are skipped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                TCVideoFileInfo info = new TCVideoFileInfo();
                info.setFilePath(path);
                info.setFileName(cursor.getString(1));
                info.setDuration(cursor.getLong(2));
                info.setSize(cursor.getLong(3));
                info.setFileType(TCVideoFileInfo.FILE_TYPE_VIDEO);
                list.add(info);
            }
        } finally {
            // Closed in finally, so an exception in the loop does not leak the cursor.
            cursor.close();
        }
        return list;
    }

    /**
     * 媒体库中仍存在的全部图片，按添加时间先后
     */
    public ArrayList<TCVideoFileInfo> getAllPictrue() {
        ArrayList<TCVideoFileInfo> list = new ArrayList<>();
        // Pictures have no duration column, so indexes here are 0 to 2 and duration is left at its
        // default of 0.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                TCVideoFileInfo info = new TCVideoFileInfo();
                info.setFilePath(path);
                info.setFileName(cursor.getString(1));
                info.setSize(cursor.getLong(2));
                info.setFileType(TCVideoFileInfo.FILE_TYPE_PICTURE);
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
