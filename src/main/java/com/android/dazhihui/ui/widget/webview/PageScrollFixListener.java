/*
 * After each page finishes, scrolls the view down one pixel and back, leaving the final scroll
 * position unchanged.
 */
package com.android.dazhihui.ui.widget.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/** 
 * 页面滚动修复监听
 * 
 */
class PageScrollFixListener implements DzhWebView.OnPageListener {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.scrollBy(0, 1);
        view.scrollBy(0, -1);
    }
}
