/*
 * Performs the real load with the HTTP headers from WebViewUtil and always returns true, which
 * ends the interceptor list. A NullPointerException during the load is caught and ignored.
 */
package com.android.dazhihui.ui.widget.webview;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/** 
* 带请求头加载url
*/
class UrlLoadInterceptor implements DzhWebView.OnLoadUrlListener {
    @Override
    public boolean shouldInterceptUrl(String url, DzhWebView view) {
        try {
            SensorsDataAutoTrackHelper.loadUrl(view, url, WebViewUtil.getHttpHeaders());
        } catch (NullPointerException e) {
        }
        return true;
    }
}
