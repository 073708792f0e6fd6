package com.android.dazhihui.ui.widget.webview;

import android.webkit.WebView;

import com.android.dazhihui.util.LinkageJumpUtil;

/**
 * Hands the app's own jump links (dzh_browser_url, screen=...) to the app's page router instead
 * of loading them as web pages.
 */
class ExtraUrlHandler implements DzhWebView.OnUrlLoadListener {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("javascript:") || url.startsWith("file:")) {
            return false;
        }
        if (url.contains("dzh_browser_url") || url.contains("screen=")) {
            LinkageJumpUtil.gotoPageAdv(url, view.getContext(), "", null, null, null);
            return true;
        }
        return false;
    }
}
