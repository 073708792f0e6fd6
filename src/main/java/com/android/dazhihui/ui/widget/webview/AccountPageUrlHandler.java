/*
 * Catches links whose parsed target is an account portal page containing "pages_android" and opens
 * that target in BrowserActivity instead of the current WebView. The target travels in the intent
 * extras with the HTML5_ACCOUNT flag set, and returning true ends UrlHandlerChain for this link.
 */
package com.android.dazhihui.ui.widget.webview;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.tencent.avsdk.Util;

/** 
* WebView账户页面
*/
class AccountPageUrlHandler implements DzhWebView.OnUrlLoadListener {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Element 1 of the parsed array is the target address that is matched and forwarded; a
        // null target falls through and returns false.
        String[] s = LinkageJumpUtil.manageUrl(url, "");
        String param = s[1];
        if (param != null && param.startsWith("http://www.account-portal.example") && param.contains("pages_android")) {
			// Closes the video screen for this context before the browser screen starts.
			Util.closeILVBVideoScreen(view.getContext());
			Bundle bundle = new Bundle();
            bundle.putBoolean("HTML5_ACCOUNT", true);
            bundle.putString("HTML5_ACCOUNT_URL", param);
            ConfigController configCtrl = ConfigController.getInstance();
            com.android.dazhihui.util.Util.CameraPara camera = configCtrl.getCameraPara();
            // Makes sure ConfigController holds a CameraPara before BrowserActivity starts,
            // creating a default one only when none is set.
            if (camera == null) {
                com.android.dazhihui.util.Util.CameraPara cameraPara = new com.android.dazhihui.util.Util.CameraPara();
                configCtrl.setCameraPara(cameraPara);
            }
            bundle.putString("HTML5_ACCOUNT_URL", param);
			Intent account = new Intent(view.getContext(), BrowserActivity.class);
			account.putExtras(bundle);
			Functions.startActivity(view.getContext(), account);
            return true;
        }
        return false;
    }
}
