/*
 * Handles phone links in the WebView. Any target that starts with the configured tel prefix is
 * consumed, but only the one configured number opens the system dialer.
 */
package com.android.dazhihui.ui.widget.webview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;

/** 
* WebView电话拨打链接跳转
 */
class DialUrlHandler implements DzhWebView.OnUrlLoadListener {
    /**
     * Static, so shared by all instances; both are loaded from string resources by the first
     * constructor call that finds the prefix empty.
     */
    private static String telPrefix;
    private static String telNumber;

    DialUrlHandler() {
        if (TextUtils.isEmpty(telPrefix)) {
            telPrefix = DzhApplication.getAppInstance().getString(R.string.browser_tel);
            telNumber = DzhApplication.getAppInstance().getString(R.string.browserphonenumber);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String[] s = LinkageJumpUtil.manageUrl(url, "");
        String t = s[1];
        if (t.startsWith(telPrefix)) {
            if (t.equals(telNumber)) {//只拨打配置的号码
                Uri number = Uri.parse(t);
                Intent dial = new Intent(Intent.ACTION_DIAL, number);
                Functions.startActivity(view.getContext(), dial);
            }
            // Other numbers with the tel prefix are consumed as well, so the WebView neither loads
            // nor dials them.
            return true;
        }
        return false;
    }
}
