/*
 * Loads images from a file path at reduced size and shrinks their JPEG encoding toward a kilobyte
 * limit. Both loaders first decode only the image bounds, take a power-of-two sample size from
 * calculateInSampleSize, then decode the pixels in RGB_565. The byte path hands the bitmap to
 * getBitmapCompressedBytes and recycles it. The bitmap path can pass it through compressPhotoSize,
 * which re-encodes and decodes again. Both quality loops use the same step sequence and the limit
 * GlobalConstants.picompressionMin.
 */
package com.jalvirex.mobile.account_pa.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pingan.paphone.GlobalConstants;
import com.jalvirex.mobile.account_pa.utils.PLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PictureUtils {
    private static final String TAG = "PictureUtils";

    /**
     * Returns the JPEG bytes of the downsampled image, or null when decoding or compression
     * throws. The finally block recycles the bitmap after its bytes are taken, so the caller gets
     * only the array.
     */
    public static byte[] getSmallBitmapBytes(String filePath, int reqWidth, int reqHeight, String ntype){
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass fills only outWidth and outHeight without allocating pixels, and
            // calculateInSampleSize needs those values before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            // RGB_565 stores two bytes per pixel instead of four and drops alpha, which halves the
            // memory of the decode.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            byte[] bytes = getBitmapCompressedBytes(bitmap);
            return bytes;

        } catch(Exception e) {
            e.printStackTrace();
            PLogger.e(TAG, e.getMessage());
        } finally {
            if(bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return null;
    }

    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight, boolean ispreCompress){
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // 默认像素压缩比例，压缩为原图的1/2
            if(options.inSampleSize == 1) {
                options.inSampleSize = 2;
            }
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            Bitmap bm = BitmapFactory.decodeFile(filePath, options);
            if(ispreCompress) {
                // compressPhotoSize returns a new bitmap decoded from lossy JPEG bytes, so the
                // original is recycled here and replaced by it.
                Bitmap temp = compressPhotoSize(bm);
                if(!bm.isRecycled()) {
                    bm.recycle();
                }
                bm = temp;
            }
            return bm;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, stay above the request,
     * so the decoded size never drops below the request. Example: 4000x3000 with a request of
     * 800x600 halves to 2000x1500; 2000>800 and 1500>600 give 2, 1000>800 and 750>600 give 4, then
     * 500 is not above 800, so 4 is returned and the decode is 1000x750.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     *  质量压缩
     * */
    public static byte[] getBitmapCompressedBytes(Bitmap compressBitmap){

        // Re-encodes until the size in whole kilobytes is at most the limit. Quality goes 100, 90,
        // down to 10 in tens, then 7, 4, 1. A last encode at 1 ends the loop whatever the size, so
        // the result can still be over the limit.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int option = 100;
        compressBitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);
        // 循环判断如果压缩后图片是否大于准备压缩的大小,不大于就进行保留
        PLogger.i(TAG, "   ---GlobalConstants.picompressionMin: " + GlobalConstants.picompressionMin);
        // Integer division counts, for example, 1500 bytes as 1 KB.
        while(baos.toByteArray().length / 1024 > GlobalConstants.picompressionMin) {
            baos.reset();
            PLogger.i(TAG, "option="+option);
            // 每次递减10，可以保证更加均匀
            if(option > 10) {
                compressBitmap.compress(Bitmap.CompressFormat.JPEG, option -= 10, baos);
            } else if(option <= 1) {
                // 压缩到质量为1就不再压缩
                compressBitmap.compress(Bitmap.CompressFormat.JPEG, 1, baos);
                break;
            } else {
                // 否则还是对质量开始压缩
                compressBitmap.compress(Bitmap.CompressFormat.JPEG, option -= 3, baos);
            }
        }

        return baos.toByteArray();
    }

    /**
     * 对Bitmap进行质量压缩
     * */
    public static Bitmap compressPhotoSize(Bitmap pCompressBitmap){
        // Runs the same quality steps as getBitmapCompressedBytes, then decodes the final bytes
        // into a new bitmap. The input bitmap is not recycled here.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int option = 100;
        pCompressBitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);
        // 循环判断如果压缩后图片是否大于准备压缩的大小,不大于就进行保留
        PLogger.i(TAG, "   ---GlobalConstants.picompressionMin: " + GlobalConstants.picompressionMin);
        int picompressionMin;
        // The limit is read once into a local, whereas getBitmapCompressedBytes rereads the
        // constant on every pass.
        picompressionMin = GlobalConstants.picompressionMin;
        while(baos.toByteArray().length / 1024 > picompressionMin) {
            baos.reset();
            PLogger.i(TAG, "option="+option);
            // 每次递减10，可以保证更加均匀
            if(option > 10) {
                pCompressBitmap.compress(Bitmap.CompressFormat.JPEG, option -= 10, baos);
            } else if(option <= 1) {
                // 压缩到质量为1就不再压缩
                pCompressBitmap.compress(Bitmap.CompressFormat.JPEG, 1, baos);
                break;
            } else {
                // 否则还是对质量开始压缩
                pCompressBitmap.compress(Bitmap.CompressFormat.JPEG, option -= 3, baos);
            }
        }

        byte[] bytes = baos.toByteArray();
        Bitmap resultBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }

}
