/*
 * Extends X5WebViewIntercept to report each page load to an optional
 * IFrame.X5WebViewStatusListener. Either error callback sends onFail for the failing url, and
 * onPageFinished sends onSuccess only when no error was flagged. A loadFailed flag links the error
 * callbacks to onPageFinished and is cleared after every finish, so each load is judged on its
 * own.
 */
package com.ralviro.sdk.core.hybird.webview;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.webview.X5WebViewIntercept;

/**
 * The client of an iframe view: tells the IFrame whether each page loaded or failed.
 */
public class IFrameClient extends X5WebViewIntercept {

    private IFrame.X5WebViewStatusListener statusListener;

    /**
     * Set by either error callback and cleared at the end of onPageFinished, so an error that
     * arrives before the finish suppresses onSuccess for that one load only.
     */
    private boolean loadFailed;

    public IFrameClient(IBoxCore box) {
        super(box);
    }

    public void setX5WebViewStatusListener(IFrame.X5WebViewStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (statusListener != null && !loadFailed) {
            statusListener.onSuccess(url);
        }
        loadFailed = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        loadFailed = true;
        if (statusListener != null) {
            statusListener.onFail(failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only main-frame errors count; a failed subresource such as an image neither marks the
        // load as failed nor reaches onFail.
        if (request != null && request.isForMainFrame()) {
            loadFailed = true;
        }
        if (statusListener != null && request != null && request.isForMainFrame()) {
            statusListener.onFail(request.getUrl().toString());
        }
    }
}
