/*
 * Loads one fixed vote page address straight into the current WebView, ahead of
 * NextPageUrlHandler, instead of routing it elsewhere.
 */
package com.android.dazhihui.ui.widget.webview;

import android.webkit.WebView;

import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
* 投票页面链接直接在当前WebView加载
 */
class VoteUrlHandler implements DzhWebView.OnUrlLoadListener {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String[] s = LinkageJumpUtil.manageUrl(url, "");
        String param = s[1];
        // Exact string match on element 1; any other address passes on.
        if(param.equals("http://portal-c.example/vote/index/id/28")){
            SensorsDataAutoTrackHelper.loadUrl(view, param);
            return true;
        }
        return false;
    }
}
