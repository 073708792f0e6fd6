/*
 * Forwards each progress change to NBSWebChromeClient's JS monitor, but only when DebugFlags.DEBUG
 * is set; otherwise does nothing.
 */
package com.android.dazhihui.ui.widget.webview;

import android.webkit.WebView;

import com.android.dazhihui.DebugFlags;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeClient;

/** 
 * 进度监听
 * 
 */
class ProgressMonitorListener implements DzhWebView.OnProgressChangeListener {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (DebugFlags.DEBUG) {
            NBSWebChromeClient.initJSMonitor(view, newProgress);
        }
    }
}
