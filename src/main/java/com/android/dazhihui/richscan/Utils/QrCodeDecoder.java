/*
 * Decodes a QR code from an image file. It first reads only the image size, then loads a bitmap
 * downsampled to about 400 pixels high, binarizes it with HybridBinarizer and runs QRCodeReader
 * with a UTF-8 character set hint. It returns the decoded Result, or null for an empty path, an
 * image that cannot be loaded, or a code that is not found or fails checksum or format checks.
 */
package com.android.dazhihui.richscan.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.dazhihui.richscan.camera.BitmapLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;

/**
 * 二维码图片识别
 *
 */
public class QrCodeDecoder {
    public  static Result decode(String filePath){
        if(TextUtils.isEmpty(filePath))
            return null;

        Result result = null;
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true; //只解析图片尺寸，获取宽高
        BitmapFactory.decodeFile(filePath, opts);
        opts.inJustDecodeBounds = false;
        // Integer truncation: a 1000-pixel-tall image gives 1000/400 = 2.5, truncated to 2;
        // anything under 400 pixels gives 0, which is raised to 1 so the image loads at full size.
        int rate =(int)(opts.outHeight/400f);//按高度约400压缩
        opts.inSampleSize = rate>0 ? rate : 1; //设置压缩系数
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
        if (bitmap == null)
            return null;
        BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        // Each decoding failure is printed and swallowed, so result stays null.
        try {
            result = reader.decode(bitmap1, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return result;
    }
}
