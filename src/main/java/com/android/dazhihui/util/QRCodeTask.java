/*
 * Generates a QR code bitmap off the main thread through AsyncTask and delivers it to a
 * QRCodeManager.Callback. doInBackground renders the first QRCodeInfo. Without a background it
 * draws a plain black-on-white code; with one, it draws transparent dark modules and composites
 * them onto that background. onPostExecute passes any non-null result to the callback while it is
 * still reachable.
 */
package com.android.dazhihui.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 二维码生成任务类
 */
class QRCodeTask extends AsyncTask<QRCodeInfo, Void, Bitmap> {
    
    /**
     * The callback is held by the task until the result is delivered or the task is cancelled.
     */
    private WeakReference<QRCodeManager.Callback> reference;
    
    /**
     * Strong reference that keeps the callback alive while the task runs, because the weak
     * reference alone would let it be collected; it is cleared on delivery or cancellation.
     */
    private QRCodeManager.Callback pending;
    
    QRCodeTask(QRCodeManager.Callback callback) {
        reference = new WeakReference<QRCodeManager.Callback>(callback);
        pending = callback;
    }
    
    @Override
    protected void onCancelled(Bitmap result) {
        pending = null;
    }
    
    @Override
    protected Bitmap doInBackground(QRCodeInfo... params) {
        // Only the first info is rendered; extra arguments are ignored, and a call with no
        // arguments yields null.
        if (params != null && params.length > 0) {
            return generate(params[0]);
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Bitmap result) {
        QRCodeManager.Callback callback = null;
        if (reference != null) {
            callback = reference.get();
        }
        if (callback != null && result != null) {
            callback.onCallback(result);
        }
        pending = null;
    }
    
    // 生成二维码
    private Bitmap generate(QRCodeInfo info) {
        if (info.bg == null) {
            return QRCodeEncoder.encodeQRCode(info.content, info.point, Color.BLACK, Color.WHITE, info.logo);
        } else {
            // Dark modules are transparent and light modules take the style colour, so the
            // background artwork shows through the dark modules after compositing.
            Bitmap qrcode = QRCodeEncoder.encodeQRCode(info.content, info.point, Color.TRANSPARENT, info.color, info.logo);
            return QRCodeBitmapUtil.drawStyleQRcode(info.bg, qrcode, info);
        }
    }
}
