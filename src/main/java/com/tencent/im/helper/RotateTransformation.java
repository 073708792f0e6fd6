/*
 * A Glide bitmap transformation that reads the EXIF orientation of a picture once, when it is
 * constructed. It then rotates each bitmap Glide passes through it by that angle. The angle and
 * the URI string together make up the disk cache key, so results for different sources or angles
 * are cached apart.
 */
package com.tencent.im.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Turns a picked picture upright by the EXIF orientation of its source (a content or file URI).
 */
public class RotateTransformation extends BitmapTransformation {
    private final int degrees;
    private final String uriString;

    public RotateTransformation(Context context, String uriString) {
        this.uriString = uriString;
        // The stream is opened and read here, on the constructing thread, so building an instance
        // does synchronous I/O through the content resolver.
        this.degrees = readDegrees(context, uriString);
    }

    /**
     * Maps the orientation tag to 0, 90, 180 or 270. A null URI, a stream that cannot be opened, a
     * read error or any other tag value, flips included, all give 0. For example,
     * ORIENTATION_ROTATE_90 gives 90.
     */
    private static int readDegrees(Context context, String uriString) {
        if (uriString == null) {
            return 0;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(Uri.parse(uriString));
            if (in == null) {
                return 0;
            }
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        } finally {
            // The stream is closed on every path, including the early returns inside the switch.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // read already done
                }
            }
        }
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // An upright picture is returned as is, with no copy; otherwise a rotated copy keeps the
        // source's full size, and the requested output size is not used.
        if (degrees == 0) {
            return toTransform;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("rotate" + degrees + uriString).getBytes(Charset.forName("UTF-8")));
    }
}
