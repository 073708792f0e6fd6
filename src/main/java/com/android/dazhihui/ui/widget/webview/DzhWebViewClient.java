/*
 * Routes WebViewClient callbacks to the WebViewListenerManager of the DzhWebView, casting the view
 * each time, so it works only when attached to a DzhWebView; url overriding, page start and page
 * finish are all decided by the registered listeners.
 */
package com.android.dazhihui.ui.widget.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DzhWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return (((DzhWebView) view).getListenerInfo())
                .shouldOverrideUrl(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        (((DzhWebView) view).getListenerInfo())
                .dispatchPageStarted(view, url, favicon);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        (((DzhWebView) view).getListenerInfo())
                .dispatchPageFinished(view, url);
    }

    /**
     * Every certificate error cancels the load; there is no path that proceeds.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        handler.cancel();// 证书校验失败时停止加载
    }

}
