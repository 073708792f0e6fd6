/*
 * Last step of UrlHandlerChain: every link whose type code is not "1" or "3" goes to
 * LinkageJumpUtil.goNextUrl with the base of the current page as referrer.
 */
package com.android.dazhihui.ui.widget.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;

/** 
* WebView页面跳转
* 处于处理链的最后
 */
class NextPageUrlHandler implements DzhWebView.OnUrlLoadListener {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DzhWebView webView = (DzhWebView) view;
        String[] s = LinkageJumpUtil.manageUrl(url, "");
        String param = s[1];
        //类型为1或3的链接不在这里处理
		if ("1".equals(s[0]) || "3".equals(s[0])) {
			// The chain returns true whatever this returns, so type "1" and "3" links are still
			// kept from loading in the WebView.
			return false;
        } else {
            String originalUrl = webView.getOriginalUrl();
            // Uses the original URL, falling back to the current URL when the original is null.
            String referrer = StringUtils.GetURLBase(originalUrl == null ? webView.getUrl() : originalUrl);
            Activity activity = webView.getWebViewParams().getActivity();
            // Prefers the activity set in WebSettingsConfigurator; otherwise looks one up from the
            // view's context.
            if(activity == null){
                activity = Functions.findActivity(view.getContext());
            }
            //类型为2的链接在当前WebView中打开
            if ("2".equals(s[0])) {
                // Type "2" passes this view so the link opens in it; every other type passes null.
                LinkageJumpUtil.goNextUrl(activity, view, param, referrer);
            } else {
                LinkageJumpUtil.goNextUrl(activity, null, param, referrer);
            }
            return true;
        }
    }
}
