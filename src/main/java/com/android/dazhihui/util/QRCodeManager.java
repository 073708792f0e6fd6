/*
 * Starts background generation of a styled QR code and passes the bitmap to a caller's callback.
 * Each public entry builds a QRCodeInfo from a Style (background resource, colour and code
 * placement) and runs a new QRCodeTask with it. The chosen style index persists in AppPreferences.
 * loadBefore reuses it, and change advances to the next style and saves it before generating.
 * loadStyle always uses S4 and never reads or writes the saved index.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.dazhihui.AppPreferences;

/**
 * 二维码管理类
 */
public class QRCodeManager {
    
    // 回调接口
    public interface Callback {
                
        /**
         * QRCodeTask calls this on the main thread, and only with a non-null bitmap; a failed
         * generation produces no call at all.
         */
        void onCallback(Bitmap bitmap);
    }
    
    private QRCodeTask task;
    /**
     * Used only to decode each style's background resource in getInfo.
     */
    private Context context;
    
    public QRCodeManager(Context context) {
        this.context = context;
    }
    
    // 按上次保存的样式生成二维码图形
    public void loadBefore(String url, Callback callback) {
        generateBitmap(url, callback, false);
    }
    
    // 切换样式
    public void change(String url, Callback callback) {
        generateBitmap(url, callback, true);
    }
    
    // 使用固定样式生成二维码
    public void loadStyle(String content, Callback callback) {
        if (task != null) {
            task = null;
        }
        QRCodeInfo info = getInfo(content, Style.S4, context);
        task = new QRCodeTask(callback);
        task.execute(info);
    }
    
    // 生成二维码
    private void generateBitmap(String content, Callback callback, boolean next) {
        if (task != null) {
            task = null;
        }
        // When nothing has been saved, getHistory yields S4's index.
        Style style = Style.getByIndex(getHistory());
        if (next) {
            // The new index is saved before generating, so a later loadBefore repeats this style.
            style = style.next();
            saveCurrent(style.index);
        }
        QRCodeInfo info = getInfo(content, style, context);
        task = new QRCodeTask(callback);
        task.execute(info);
    }
    
    // 获得历史样式
    private int getHistory() {
        return AppPreferences.getInstance().getInt("huixin_local_config", "qr_index", Style.S4.index);
    }
    
    // 保存当前样式
    private void saveCurrent(int style) {
        AppPreferences.getInstance().putInt2("huixin_local_config", "qr_index", style);
    }
    
    // 获得二维码信息
    private QRCodeInfo getInfo(String content, Style style, Context context) {
        QRCodeInfo info = new QRCodeInfo();
        info.content = content;
        info.inner = style.inner;
        info.outer = style.outer;
        info.x = style.x;
        info.y = style.y;
        // The background is decoded on the calling thread on every request. If decoding returns
        // null, QRCodeTask draws a plain black-on-white code. point keeps its QRCodeInfo default
        // because it is not set here.
        info.bg = BitmapFactory.decodeResource(context.getResources(), style.bgRes);
        info.color = style.bgColor;
        return info;
    }
}
