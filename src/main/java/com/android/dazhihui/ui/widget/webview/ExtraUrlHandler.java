package com.android.dazhihui.ui.widget.webview;

import android.webkit.WebView;

import com.android.dazhihui.util.LinkageJumpUtil;

/**
 * Hands the app's own jump links (dzh_browser_url&screen=..., person://...) to the app's page
 * router instead of loading them as web pages; a page's relative link to one arrives with the
 * page's address in front.
 */
class ExtraUrlHandler implements DzhWebView.OnUrlLoadListener {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && (url.contains(LinkageJumpUtil.APP_LINK) || url.startsWith(LinkageJumpUtil.PERSON_LINK))) {
            LinkageJumpUtil.gotoPageAdv(url, view.getContext(), "", null, null, null);
            return true;
        }
        return false;
    }
}
