package com.tencent.im.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageUtil {

    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * The size a picture of srcWidth x srcHeight is shown at in a chat bubble: its shape kept, the
     * longer side at most maxEdge, the shorter side at least minEdge (a very long picture is cut
     * to fit rather than squeezed).
     */
    public static ImageSize getThumbnailDisplaySize(float srcWidth, float srcHeight, float maxEdge, float minEdge) {
        if (srcWidth <= 0 || srcHeight <= 0) {
            return new ImageSize((int) minEdge, (int) minEdge);
        }
        boolean landscape = srcWidth >= srcHeight;
        float longer = landscape ? srcWidth : srcHeight;
        float shorter = landscape ? srcHeight : srcWidth;
        float ratio = longer / shorter;
        if (longer > maxEdge) {
            longer = maxEdge;
            shorter = longer / ratio;
        }
        if (shorter < minEdge) {
            shorter = minEdge;
            longer = Math.min(maxEdge, shorter * ratio);
        }
        return landscape ? new ImageSize((int) longer, (int) shorter) : new ImageSize((int) shorter, (int) longer);
    }

    /** The picture turned upright as the camera recorded in the file's EXIF orientation. */
    public static Bitmap rotateBitmapInNeeded(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            return bitmap;
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
