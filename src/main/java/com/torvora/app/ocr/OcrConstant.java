/*
 * Shared codes for OCR sides and the ocrType strings that OcrCameraManager compares. The checks
 * use TextUtils.equals, so a null ocrType matches no type instead of throwing.
 */
package com.torvora.app.ocr;

import android.text.TextUtils;

public class OcrConstant {
    /**
     *  正面
     */
    public static final int FRONT =1;
    /**
     *  反面
     */
    public static final int BACK =2;
    /**
     *  失败
     */
    public static final int FAILED =-1;

    public static final String OCR_TYPE_ALL = "all";
    public static final String OCR_TYPE_FRONT = "front";
    public static final String OCR_TYPE_BACK = "back";

    public static boolean isOCRTypeAll(String ocrType) {
        return TextUtils.equals(OCR_TYPE_ALL, ocrType);
    }

    public static boolean isOCRTypeFront(String ocrType) {
        return TextUtils.equals(OCR_TYPE_FRONT, ocrType);
    }
}
