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
     * Weak so a pending task does not keep the caller alive; a collected callback simply gets no
     * result.
     */
    private WeakReference<QRCodeManager.Callback> reference;
    
    QRCodeTask(QRCodeManager.Callback callback) {
        reference = new WeakReference<QRCodeManager.Callback>(callback);
    }
    
    @Override
    protected Bitmap doInBackground(QRCodeInfo... params) {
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
        // Failures produce null and are dropped silently; the callback only ever sees a bitmap.
        if (callback != null && result != null) {
            callback.onCallback(result);
        }
    }
    
    // 生成二维码
    private Bitmap generate(QRCodeInfo info) {
        if (info.bg == null) {
            return QRCodeEncoder.encodeQRCode(info.content, info.point, Color.BLACK, Color.WHITE, info.logo);
        } else {
            // Dark modules are transparent so the background shows through them, while light
            // modules take info.color.
            Bitmap qrcode = QRCodeEncoder.encodeQRCode(info.content, info.point, Color.TRANSPARENT, info.color, info.logo);
            // A null qrcode here reaches drawStyleQRcode unchecked.
            return QRCodeBitmapUtil.drawStyleQRcode(info.bg, qrcode, info);
        }
    }
}
