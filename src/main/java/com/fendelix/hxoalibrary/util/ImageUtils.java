/*
 * Static helpers for image bytes: Base64 text, decoding bytes to a Bitmap, shrinking and
 * JPEG-compressing a picture read from a content Uri, and writing a Bitmap to a Uri. compressImage
 * and saveBitmap run synchronously and report through an HxCallBack on the calling thread. They
 * call it once, even when an IOException occurs.
 */
package com.fendelix.hxoalibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 身份证照片处理：压缩、保存和 Base64 编码
 */
public class ImageUtils {

    public static String bitmapEncodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static Bitmap bytes2Bimap(byte[] bytes) {
        // Null or empty input gives null without calling the decoder; bytes that cannot be decoded
        // also give null from BitmapFactory.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 读出 uri 的图片，按 2 的幂缩小到不超过 maxWidth x maxHeight，再以 JPEG 压缩到不超过 maxKb（最低质量 10），
     * 把结果交给 callBack；读不出图片时交出 null
     */
    public static void compressImage(Context context, Uri uri, int maxWidth, int maxHeight, int maxKb,
                                     HxCallBack<byte[]> callBack) {
        byte[] result = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, and the second decodes the pixels at the chosen
            // sample size.
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            int sample = 1;
            // Doubles sample until the rounded-up scaled size fits. For 4000x3000 into 1280x1280:
            // 1 gives 4000, 2 gives 2000, and 4 gives 1000x750, so sample is 4.
            while ((options.outWidth + sample - 1) / sample > maxWidth
                    || (options.outHeight + sample - 1) / sample > maxHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = decode(context, uri, options);
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                // Lowers quality by 10 while the size in whole KB is above maxKb, stopping at 10
                // even if still larger. The size is floored, so up to 1023 bytes over maxKb*1024
                // still passes.
                while (out.size() / 1024 > maxKb && quality > 10) {
                    out.reset();
                    quality -= 10;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
                // The bitmap is recycled here and must not be used after compression.
                bitmap.recycle();
                result = out.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        callBack.call(result);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        // If the content resolver gives no stream, the bitmap is null, and compressImage then
        // reports a null result.
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** 以 JPEG 保存到 uri，结果（是否成功）交给 callBack */
    public static void saveBitmap(Context context, Bitmap bitmap, Uri uri, HxCallBack<Boolean> callBack) {
        boolean ok = false;
        OutputStream out = null;
        try {
            out = context.getContentResolver().openOutputStream(uri);
            // Reports false without writing when the stream or the bitmap is null; otherwise it
            // reports the result of compress.
            ok = out != null && bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        callBack.call(ok);
    }
}
