/*
 * Sends links whose type code is "3" to the dialog browser and ends the chain; links of any other
 * type pass on.
 */
package com.android.dazhihui.ui.widget.webview;

import android.webkit.WebView;

import com.android.dazhihui.util.LinkageJumpUtil;

/** 
* WebView跳转
* 类型为3的链接用弹窗浏览器打开
 */
class DialogBrowserUrlHandler implements DzhWebView.OnUrlLoadListener {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String[] s = LinkageJumpUtil.manageUrl(url, "");
        String t = s[1];
        // Element 0 is the type code; element 1 is the address shown in the dialog.
        if (s[0].equals("3")) {
            LinkageJumpUtil.showDialogBrowser(t, view.getContext());
            return true;
        }
        return false;
    }
}
