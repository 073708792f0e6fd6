/*
 * Handles navigation events for the X5 view on top of X5WebViewIntercept, using the box field
 * inherited from that superclass. A finished page updates the back button and the loading
 * indicator. Each link navigation is loaded again in the same view through the analytics helper.
 * Any SSL error aborts the load.
 */
package com.ralviro.sdk.core.webview;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.core.interf.IBoxCore;

public class X5WebViewClient extends X5WebViewIntercept {

    public X5WebViewClient(IBoxCore core) {
        super(core);

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.v("4444444", "onPageFinished");
        Log.v("timePrint", "onPageFinished:" + url + "|" + System.currentTimeMillis());
        Log.v("___TestTTT___", "onPageFinished:" + url + "|" + System.currentTimeMillis());

        Log.v("wwwwwwwa", "onPageFinished:" + url);

        // The back control is shown only while the container reports back history.
        // X5WebViewContainers.loadUrl clears history before each load, so the control stays hidden
        // after a fresh loadUrl.
        box.getBoxUIControl().setBackVisiable(box.getWebViewContainers().canGoBack()?View.VISIBLE:View.GONE);
        // The loading indicator is hidden only when the box reports that it has a URL; otherwise
        // it stays up after the page finishes.
        if (box.hasUrl()) {
            box.getBoxUIControl().hideLoading();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Log.v("timePrint", "shouldOverrideUrlLoading:" + url + "|" + System.currentTimeMillis());
        Log.v("___TestTTT___", "shouldOverrideUrlLoading:" + url + "|" + System.currentTimeMillis());
        LogWriter.D("shouldOverrideUrlLoading:" + url);
        Log.v("wwwwwwwa", "shouldOverrideUrlLoading:" + url);
        // Each navigation the page starts is reloaded into this same view through the analytics
        // helper. Returning true stops the WebView from also loading it, so links never leave this
        // view.
        SensorsDataAutoTrackHelper.loadUrl(webView, url);
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request, Bundle bundle) {
        String url = request.getUrl().toString();
        Log.v("wwwwwwwa3", "shouldInterceptRequest:" + url);
        // Only logs the URL; what response is returned is decided by X5WebViewIntercept.
        return super.shouldInterceptRequest(view, request, bundle);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError error) {
        super.onReceivedError(webView, webResourceRequest, error);
    }


    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Any SSL error cancels the request without calling super, so a page with a certificate
        // problem does not load and the user is not asked.
        sslErrorHandler.cancel();
    }
}
