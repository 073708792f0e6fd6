/*
 * Hands each download a page starts to whatever app views its URL; the agent, disposition, type
 * and length go unused.
 */
package com.android.dazhihui.ui.widget.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download that a page starts is handed to the system (browser or download manager).
 */
class DzhDownloadListener implements DownloadListener {

    private final DzhWebView webView;

    DzhDownloadListener(DzhWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the view's context start the activity even if it is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            webView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app for the URL, the download is dropped and only logged.
            e.printStackTrace();
        }
    }
}
