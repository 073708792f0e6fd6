/*
 * Switches the X5 web view's video playback mode by sending a setVideoParams call with a Bundle of
 * three settings, after showing a long toast built with the stored context. Three of the switches
 * act on the extension passed in as an argument, while enablePageVideoFunc acts on the one stored
 * by setX5WebViewExtension, so that setter must run before it. A null extension makes a switch do
 * nothing, not even show the toast.
 */
package com.ralviro.sdk.core.jsbriage;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

public class X5VideoSitting {

    /**
     * Read only by enablePageVideoFunc; the other switches ignore this field and use their
     * argument.
     */
    private IX5WebViewExtension x5WebViewExtension;
    private Context context;


    public IX5WebViewExtension getX5WebViewExtension() {
        return x5WebViewExtension;
    }

    public void setX5WebViewExtension(IX5WebViewExtension x5WebViewExtension) {
        this.x5WebViewExtension = x5WebViewExtension;
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Sends standardFullScreen false, supportLiteWnd false and DefaultVideoScreen 2.
     */
    @JavascriptInterface
    public void enableX5FullscreenFunc(IX5WebViewExtension x5WebViewExtension) {
        if (x5WebViewExtension != null) {
            Toast.makeText(context, "开启X5全屏播放模式", Toast.LENGTH_LONG).show();
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 2);
            x5WebViewExtension.invokeMiscMethod("setVideoParams", data);
        }
    }

    /**
     * Differs from enableX5FullscreenFunc only in standardFullScreen, which is true here.
     */
    @JavascriptInterface
    public void disableX5FullscreenFunc(IX5WebViewExtension x5WebViewExtension) {
        if (x5WebViewExtension != null) {
            Toast.makeText(context, "恢复webkit初始状态", Toast.LENGTH_LONG).show();
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", true);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 2);
            x5WebViewExtension.invokeMiscMethod("setVideoParams", data);
        }
    }

    /**
     * Sets both flags true and DefaultVideoScreen 1.
     */
    @JavascriptInterface
    public void enableLiteWndFunc(IX5WebViewExtension x5WebViewExtension) {
        if (x5WebViewExtension != null) {
            Toast.makeText(context, "开启小窗模式", Toast.LENGTH_LONG).show();
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", true);
            data.putBoolean("supportLiteWnd", true);
            data.putInt("DefaultVideoScreen", 1);
            x5WebViewExtension.invokeMiscMethod("setVideoParams", data);
        }
    }

    /**
     * Uses the same flags as enableX5FullscreenFunc but DefaultVideoScreen 1, and takes no
     * argument, reading the field instead.
     */
    @JavascriptInterface
    public void enablePageVideoFunc() {
        if (this.x5WebViewExtension != null) {
            Toast.makeText(context, "页面内全屏播放模式", Toast.LENGTH_LONG).show();
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 1);
            this.x5WebViewExtension.invokeMiscMethod("setVideoParams", data);
        }
    }


}
