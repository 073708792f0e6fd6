/*
 * Handles the chat's files on disk: paths in the StorageUtil folders, saving and shrinking bitmaps
 * as JPEG, formatting sizes, splitting paths, and turning a picked content URI back into a file
 * path. Paths come from StorageUtil.getWritePath, so before StorageUtil.init or with an empty name
 * they are null, and the methods here then return null or false. Every write closes its stream in
 * finally, whatever the outcome.
 */
package com.tencent.im.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.im.util.storage.StorageType;
import com.tencent.im.util.storage.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtil {

    public enum FileType {
        VIDEO
    }

    /** The path a downloaded file of that name takes in the chat's file folder. */
    public static String getCacheFilePath(String fileName) {
        return StorageUtil.getWritePath(fileName, StorageType.TYPE_FILE);
    }

    public static boolean isCacheFileExist(String fileName) {
        String path = getCacheFilePath(fileName);
        return path != null && new File(path).exists();
    }

    /**
     * Saves the bitmap as a JPEG of that name in the image folder; the path, or null when it
     * could not be written.
     */
    public static String createFile(Bitmap bitmap, String fileName) {
        String path = StorageUtil.getWritePath(fileName, StorageType.TYPE_IMAGE);
        if (bitmap == null || path == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // compress returns false when the bitmap cannot be encoded; quality 100 keeps the most
            // detail for the saved copy.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            out.flush();
            return path;
        } catch (IOException e) {
            return null;
        } finally {
            close(out);
        }
    }

    /**
     * Writes the bitmap as a JPEG of at most 200 KB (lowering the quality step by step) into a
     * temporary file; null when there is no bitmap or it could not be written.
     */
    public static File compressImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops by 10 while the JPEG exceeds 200 KB, so at most ten encodings run (100
        // down to 10), and a picture still too big at 10 is kept at that size.
        while (baos.size() > 200 * 1024 && quality > 10) {
            // The buffer is cleared so only the latest encoding is held and measured.
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The name is the current time in milliseconds followed by ".jpg".
        String path = StorageUtil.getWritePath(System.currentTimeMillis() + ".jpg", StorageType.TYPE_TEMP);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            baos.writeTo(out);
            out.flush();
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            close(out);
        }
    }

    /**
     * A failed close is ignored, so the caller's result stands.
     */
    private static void close(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }

    /** The size as B, K, M or G with at most two decimals. */
    public static String formatFileSize(long size) {
        // "#.##" drops trailing zeros and uses the default locale's decimal mark: 1536 gives
        // "1.5K", 2048 gives "2K", and 1023 gives "1023B".
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "M";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "G";
    }

    /** The extension after the last dot of the name, without the dot; "" when there is none. */
    public static String getExtensionName(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        int slash = filename.lastIndexOf('/');
        // The dot must come after the last slash and must not end the name: "a.b/c" gives "", "x."
        // gives "", and "pic.JPG" gives "JPG" with its case kept.
        if (dot > -1 && dot > slash && dot < filename.length() - 1) {
            return filename.substring(dot + 1);
        }
        return "";
    }

    /** The folder part of the path, with its trailing "/". */
    public static String getFileFolderForPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // With no slash, lastIndexOf gives -1 and the result is "".
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    public static String getFileNameFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // With no slash, the whole path is returned as the name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The file system path of a picked file: file URIs as they are, documents and media items
     * through the media store.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document IDs have the form "kind:rest" and are split on ":" below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the part after the colon is kept and appended to the external storage
                // folder: "primary:DCIM/a.jpg" gives that folder plus "/DCIM/a.jpg", and an ID
                // without a colon gives the folder plus "/".
                return android.os.Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    // Download document IDs must be numbers to index the downloads table; any
                    // other ID throws and gives null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                // "image:42", say, queries the images table for the row with _id 42; kinds other
                // than image, video and audio use the general files table.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        }
        // Other content URIs, including documents of other authorities, are queried directly for
        // their data column.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the DATA column is asked for; a null cursor, no rows or any exception gives
            // null, and the cursor is closed in every case.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
