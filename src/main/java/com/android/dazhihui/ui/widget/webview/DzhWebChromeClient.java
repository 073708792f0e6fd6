/*
 * Forwards a page's progress and title to the view's listener dispatcher. A file request stores
 * the page's callback on the view, then opens the chooser directly, or in a BaseActivity through a
 * FileChooserPermissionCallback after a read-storage permission request.
 */
package com.android.dazhihui.ui.widget.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.dazhihui.ui.screen.BaseActivity;

/**
 * Routes a page's progress and title to the view's listeners, and opens the system file chooser
 * (after the storage permission) when a page asks for a file.
 */
class DzhWebChromeClient extends WebChromeClient {

    private final DzhWebView webView;

    DzhWebChromeClient(DzhWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        webView.getListenerInfo().dispatchProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        webView.getListenerInfo().dispatchReceivedTitle(view, title);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // Only one file request is kept at a time, so an earlier unanswered callback gets null and
        // its page stops waiting.
        if (webView.getUploadMessages() != null) {
            webView.getUploadMessages().onReceiveValue(null);
        }
        webView.setUploadMessages(filePathCallback);
        if (webView.getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) webView.getContext();
            activity.getPermissionUtil().setPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                    new FileChooserPermissionCallback(webView.getUrl(), params, webView, this));
            activity.getPermissionUtil().requestPermissions();
        } else {
            fileChooser(webView.getUrl(), params, webView);
        }
        // True tells the WebView this client will answer the callback.
        return true;
    }

    /** Opens the chooser; the picked file comes back to the activity under FILECHOOSER_RESULTCODE1. */
    void fileChooser(String url, FileChooserParams params, DzhWebView view) {
        Intent intent = params != null ? params.createIntent() : new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (intent.getType() == null) intent.setType("*/*");
        if (view.getContext() instanceof Activity) {
            ((Activity) view.getContext()).startActivityForResult(Intent.createChooser(intent, null), DzhWebView.FILECHOOSER_RESULTCODE1);
        } else if (view.getUploadMessages() != null) {
            // Outside an activity no chooser can return a result, so the pending callback gets
            // null and is cleared.
            view.getUploadMessages().onReceiveValue(null);
            view.setUploadMessages(null);
        }
    }
}
