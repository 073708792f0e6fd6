/*
 * Handles page events for BaseWebView. When the "isCheckFileMD5" config is true, it passes each
 * loaded resource URL to ModulesScaner. On a load error it replaces the page body with a fixed
 * message, and after each page finishes it turns automatic image loading back on. tel: links open
 * the dialer instead of loading in the view.
 */
package com.pingan.core.happy.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.core.happy.ModulesScaner;
import com.pingan.core.happy.PAConfig;
import com.pingan.core.happy.log.PALog;

public class BaseWebViewClient extends WebViewClient {

    private static final String TAG = BaseWebViewClient.class.getSimpleName();
    protected Context context;
    protected BaseWebView baseWebView;

    public BaseWebViewClient(Context context, BaseWebView baseWebView) {
        this.context = context;
        this.baseWebView = baseWebView;
        this.baseWebView.getSettings().setSavePassword(false);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        String isCheckFileMD5 = PAConfig.getConfig("isCheckFileMD5");
        // Only the value "true", in any letter case, enables the check; a missing or other value
        // skips it.
        if ("true".equalsIgnoreCase(isCheckFileMD5)) {
            ModulesScaner.getInstance().onLoadResource(url);
        }
        PALog.i(TAG,"onLoadResource:"+url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String errorTemp =
                "javascript:document.body.innerHTML=\"" + "你好，没找到页面，ffffff！" + "\"";
        // The script goes through BaseWebView's handler queue like the other scripts.
        baseWebView.callJSDirectly(errorTemp);
    }

    // 页面加载完成后开启图片自动加载
    @Override
    public void onPageFinished(WebView view, String url) {
        // Undoes the deferred image loading that initWebView sets below KitKat.
        if (!baseWebView.getSettings().getLoadsImagesAutomatically()) {
            baseWebView.getSettings().setLoadsImagesAutomatically(true);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            context.startActivity(it);
            // Returning true stops the WebView from loading the tel: URL itself; all other URLs
            // get default handling.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

}
