/*
 * After every page load, calls setUser in the page with the user info JSON from
 * WebViewJsAndAndroid; the start callback does nothing.
 */
package com.android.dazhihui.ui.widget.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/** 
 * 用户信息界面注册监听
 * 
 */
class UserInfoPageListener implements DzhWebView.OnPageListener{
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        SensorsDataAutoTrackHelper.loadUrl(view, "javascript:setUser(" + WebViewJsAndAndroid.getUseruserInfoJson() + ")");
    }
}
