/*
 * Opens URLs whose scheme AppSchemaManager supports through an ACTION_VIEW intent, outside the
 * WebView. UrlHandlerChain runs it first, on the raw URL before decoding.
 */
package com.android.dazhihui.ui.widget.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.android.dazhihui.AppSchemaManager;
import com.android.dazhihui.util.Functions;

/** 
* WebView外部Scheme跳转
* 在处理链中最先执行
*/
class ExternalIntentUrlHandler implements DzhWebView.OnUrlLoadListener {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // An unsupported scheme returns false so the chain continues.
            if (!AppSchemaManager.getInstance().isSchemeSupported(url)) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Functions.startActivity(view.getContext(), intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
