/*
 * Reports each link followed in the WebView under the page's statistics id, then always returns
 * false so the chain continues.
 */
package com.android.dazhihui.ui.widget.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StringUtils;

/** 
* WebView页面加载请求统计
*/
class StatisticsUrlHandler implements DzhWebView.OnUrlLoadListener {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DzhWebView webView = (DzhWebView) view;
        WebSettingsConfigurator params = webView.getWebViewParams();

        int statisticsId = params.getStatisticsId();
        // An id of -1 skips reporting; the configurator's default of 0 still reports.
        if (statisticsId != -1) {
            String referrer = view.getOriginalUrl() == null ? view.getUrl() : view.getOriginalUrl();
            String baseUrl = StringUtils.GetURLBase(referrer);
            // Links that start with the current page's base are reported without it: with a
            // 10-character base, the url from index 10 on is sent.
            String statisticsUrl = !TextUtils.isEmpty(baseUrl) && url.startsWith(baseUrl) ? url.substring(baseUrl.length()) : url;

            Functions.statisticsUserAction(statisticsUrl, statisticsId);
        }
        
        return false;
    }
}
