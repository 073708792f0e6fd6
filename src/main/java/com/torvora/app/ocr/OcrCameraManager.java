/*
 * Keeps the front and back results of one OCR capture in a single shared instance. Callers set the
 * expected ocrType, pass each RecognizeResult to setResult, then check isSuccess or
 * hasFront/hasBack, and call clear before the next capture.
 */
package com.torvora.app.ocr;

import com.torvora.app.RecognizeResult;

public class OcrCameraManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares these fields.
     */
    private static OcrCameraManager instance = new OcrCameraManager();
    private String ocrType;

    public void setOcrType(String ocrType) {
        this.ocrType = ocrType;
    }

    public boolean isSuccess() {
        if (OcrConstant.isOCRTypeAll(ocrType)) {
            return mFontResult != null && mBackResult != null;
        } else if (OcrConstant.isOCRTypeFront(ocrType)) {
            return mFontResult != null;
        } else {
            // Any ocrType other than "all" or "front", including null or the empty string left by
            // clear, needs only the back result.
            return mBackResult != null;
        }
    }

    public void setResult(RecognizeResult result) {
        // A null result is ignored, so whatever was stored before stays.
        if (result == null)
            return;
        // Type 1, the same value as OcrConstant.FRONT, fills the front slot; every other type,
        // FAILED included, overwrites the back slot.
        if (result.getType() == 1) {
            setFontResult(result);
        } else {
            setBackResult(result);
        }
    }

    public boolean hasFront() {
        return mFontResult != null;
    }

    public boolean hasBack() {
        return mBackResult != null;
    }

    private RecognizeResult mFontResult;
    private RecognizeResult mBackResult;

    private OcrCameraManager() {

    }


    public RecognizeResult getFontResult() {
        return mFontResult;
    }

    public void setFontResult(RecognizeResult fontResult) {
        mFontResult = fontResult;
    }

    public RecognizeResult getBackResult() {
        return mBackResult;
    }

    public void setBackResult(RecognizeResult backResult) {
        mBackResult = backResult;
    }

    public void clear() {
        mFontResult = null;
        mBackResult = null;
        ocrType = "";
    }

    public static OcrCameraManager getInstance() {
        return instance;
    }
}
