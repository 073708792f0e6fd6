/*
 * Publishes a recorded video to the public DCIM/Camera folder and registers it with MediaStore.
 * The file is moved there, a video row is inserted, and then a thumbnail row that points at a
 * cover image is added. The four-argument saveVideoToDCIM takes an existing cover path and does
 * all of this on the caller's thread. The three-argument one first grabs the video's first frame
 * on a background thread, writes it to txrtmp/cover.jpg, and then runs saveToDCIM on the main
 * thread with that path. insertVideoThumb can only run after the video row exists, because it
 * finds the row's _id by the moved file's path.
 */
package com.tencent.qcloud.xiaoshipin.common.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore.Video;

import com.android.dazhihui.util.IOUtilities;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 复制视频到相册
 */
public class DCIMUtils {

    /**
     * Does nothing when filePath does not exist, which also covers a video already moved by an
     * earlier call.
     */
    private static void saveToDCIM(Activity activity, String filePath, String coverPath, long duration) {
        File file = new File(filePath);
        if (file.exists()) {
            try {
                String directory = Environment.getExternalStoragePublicDirectory("DCIM/Camera").getAbsolutePath();
                File copyFile = new File(directory + File.separator + file.getName());
                // The file is moved, not copied, so the source path no longer exists afterwards.
                // renameTo only works on the same volume, so nothing is saved if it fails.
                if (!file.renameTo(copyFile)) {
                    return;
                }
                copyFile.getAbsolutePath();
                ContentValues values = initCommonContentValues(copyFile);
                // DATE_TAKEN is the moment of insertion, not the recording time.
                long currentTime=System.currentTimeMillis();
                values.put(Video.Media.DATE_TAKEN, currentTime);

                values.put(Video.Media.MIME_TYPE, "video/mp4");
                // The duration is stored exactly as the caller passed it.
                values.put(Video.Media.DURATION, duration);
                // The video row must be inserted before the thumbnail step, which looks this row
                // up by path.
                activity.getContentResolver().insert(Video.Media.EXTERNAL_CONTENT_URI, values);

                // getPath matches the DATA value stored earlier, because the DCIM directory came
                // from getAbsolutePath.
                String apth = copyFile.getPath();
                insertVideoThumb(activity,apth, coverPath);
            } catch (Exception e) {
                // Any failure is printed and swallowed, so the caller gets no signal, and the file
                // may already have been moved.
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the shared MediaStore fields: title and display name from the file name, and size
     * from the length of the moved file.
     */
    private static ContentValues initCommonContentValues(File copyFile) {

        final ContentValues values = new ContentValues();

        long currentTime = System.currentTimeMillis();
        values.put(Video.Media.TITLE, copyFile.getName());
        values.put(Video.Media.DISPLAY_NAME, copyFile.getName());
        values.put(Video.Media.DATE_MODIFIED, currentTime);
        values.put(Video.Media.DATE_ADDED, currentTime);

        values.put(Video.Media.DATA, copyFile.getAbsolutePath());
        values.put(Video.Media.SIZE, copyFile.length());
        return values;
    }

    private static void insertVideoThumb(Activity activity, String filePath, String coverPath) {
        // Finds the new video row by matching its DATA column to the moved file's path.
        Cursor cursor = activity.getContentResolver().query(
                Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"},
                String.format("%s = ?", Video.Media.DATA),
                new String[]{filePath}, null);
        // A null cursor skips the thumbnail, but the video row already inserted stays.
        if (cursor == null) {
            return;
        }

        String videoId;
        // If no row matches the path, no thumbnail is inserted; the cursor is still closed below.
        if (cursor.moveToFirst()) {
            videoId = cursor.getString(cursor.getColumnIndex(Video.Media._ID));
            final ContentValues values = new ContentValues();
            values.put(Video.Thumbnails.DATA, coverPath);
            values.put(Video.Thumbnails.VIDEO_ID, videoId);
            values.put(Video.Thumbnails.KIND, Video.Thumbnails.MINI_KIND);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only reads the size and returns null, so
            // width and height are taken from outWidth and outHeight.
            options.inJustDecodeBounds = true;
            Bitmap b = BitmapFactory.decodeFile(coverPath, options);
            // Width and height are only recorded when the cover could be read. An unreadable or
            // null cover path leaves them out of the row.
            if (options.outWidth > 0 && options.outHeight > 0) {
                values.put(Video.Thumbnails.WIDTH, options.outWidth);
                values.put(Video.Thumbnails.HEIGHT, options.outHeight);
            }
            if (b != null) {
                values.put(Video.Thumbnails.WIDTH, b.getWidth());
                values.put(Video.Thumbnails.HEIGHT, b.getHeight());
                if (!b.isRecycled()) {
                    b.recycle();
                }
            }
            // The thumbnail row links coverPath to the video's _id as a MINI_KIND thumbnail.
            activity.getContentResolver().insert(Video.Thumbnails.EXTERNAL_CONTENT_URI, values);
        }

        cursor.close();

    }

    /**
     * Runs synchronously, including the file move and both content-resolver inserts, so coverPath
     * must already exist.
     */
    public static void saveVideoToDCIM(Activity activity, String filePath, long duration,String coverPath) {
        saveToDCIM(activity, filePath, coverPath,duration);
    }

    /**
     * Asynchronous variant: it makes its own cover from the first frame, then saves. If the frame
     * cannot be read, the cover is null, yet the existing video is still moved and registered.
     */
    public static void saveVideoToDCIM(final Activity activity,final String mVideoOutputPath,final long mVideoDuration) {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // A missing video returns null. saveToDCIM then sees the file is missing and does
                // nothing.
                File file = new File(mVideoOutputPath);
                if (!file.exists()) {
                    return null;
                }
                //获取视频的第一帧作为封面
                TXVideoInfoReader reader = TXVideoInfoReader.getInstance();
                Bitmap bitmap = reader.getSampleImage(0, mVideoOutputPath);
                if (bitmap == null) {
                    return null;
                }
                String filePath = file.getAbsolutePath();
                int dot = filePath.lastIndexOf(".");
                String path;
                if (dot != -1) {
                    path = filePath.substring(0, dot);
                }
                // Covers are kept under txrtmp on external storage, which is created when absent.
                File storeDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "txrtmp" + File.separator);
                if (!storeDirectory.exists()) {
                    storeDirectory.mkdirs();
                }
                // The cover always has the fixed name cover.jpg, so each call overwrites the
                // previous cover.
                File thumbFile = new File(storeDirectory, "cover" + ".jpg");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(thumbFile);
                    // The frame is written as a JPEG at quality 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    // The stream is closed whether the write succeeded or failed.
                    IOUtilities.closeStream(fos);
                }
                // The absolute path is handed to onPostExecute as its coverPath argument.
                return thumbFile.getAbsolutePath();
            }

            @Override
            protected void onPostExecute(String coverPath) {
                // Runs on the main thread, so the file move and MediaStore inserts happen there.
                saveToDCIM(activity, mVideoOutputPath, coverPath, mVideoDuration);
            }
        }.execute();
    }
}
