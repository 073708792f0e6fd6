package com.ralviro.sdk.core.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.interf.IBoxCore;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class X5WebChromeClient extends WebChromeClient {
    private IBoxCore box;
    /**
     * Holds the pieces sent by block prompts until the next invoke prompt reads and empties it.
     * For example, blocks carrying abc and then def leave abcdef here.
     */
    private StringBuffer buffer = new StringBuffer();

    public X5WebChromeClient(IBoxCore box) {
        this.box = box;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        LogWriter.D("onJsPrompt:mmm" + message);
        // getQueryParameter returns percent-decoded values, so a page can encode a long API URI
        // and split it across the data parameters of several block prompts.
        Uri uri = Uri.parse(message);
        if ("ytw".equals(uri.getScheme()) && "block".equals(uri.getAuthority())) {
            Set<String> collection = uri.getQueryParameterNames();
            Map<String, String> parmas = new HashMap<>();
            for (String k : collection) {
                parmas.put(k, uri.getQueryParameter(k));
            }
            // Pieces are appended in arrival order. If a block prompt has no data parameter, the
            // map yields null and StringBuffer appends the four characters null.
            buffer.append(parmas.get("data"));
            // Confirming with an empty string ends this prompt at once so the page can send its
            // next block. Returning true keeps the WebView from showing its own dialog.
            result.confirm("");
            return true;
        } else if ("ytw".equals(uri.getScheme()) && "invoke".equals(uri.getAuthority())) {
            String apijson = buffer.toString();
            // The buffer is emptied before parsing, so a request that is rejected below does not
            // carry into the next one.
            buffer.setLength(0);
            // An invoke with nothing buffered answers the page with an empty string and reports a
            // load failure to the box.
            if (apijson.length() == 0) {
                result.confirm("");
                box.onLoadFail();
                return true;
            }
            uri = Uri.parse(apijson);
            if ("ytw".equals(uri.getScheme()) && "api".equals(uri.getAuthority())) {
                Set<String> collection = uri.getQueryParameterNames();
                Map<String, Object> parmas = new HashMap<>();
                for (String k : collection) {
                    // The params value is stored as a parsed JSON object when fastjson accepts it,
                    // and as the raw string when parsing throws. Code reading this key from the
                    // request may therefore find either type. Every other key is stored as its
                    // plain string.
                    if ("params".equalsIgnoreCase(k)) {
                        String pa = uri.getQueryParameter(k);
                        try {
                            JSONObject jsonObject = JSON.parseObject(pa);
                            parmas.put(k, jsonObject);
                        } catch (Exception ex) {
                            parmas.put(k, pa);
                        }
                    }
                    else {
                        parmas.put(k, uri.getQueryParameter(k));
                    }
                }
                GlobalMethodReq req = GlobalMethodReq.getReqEntity(parmas);
                // The request is flagged sync and the prompt stays open. result.confirm runs only
                // when the bridge's callback delivers its response, and that string becomes the
                // return value of the page's prompt() call.
                req.setSync(true);
                box.getIJSBridgeInvoker().invoke(req, response -> result.confirm(response));
                LogWriter.D("systemTime", "onJsPrompt:" + System.currentTimeMillis());
                return true;
            } else {
                result.confirm("");
            }
            return true;
        } else if ("ytw".equals(uri.getScheme()) && "test".equals(uri.getAuthority())) {//test功能
            result.confirm(message);
            return true;
        }
        // Prompts outside the ytw scheme, or with an authority other than block, invoke or test,
        // get the default handling.
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * This and the other overrides whose body is only the super call keep the framework behaviour.
     * onProgressChanged is the only one below that adds a step of its own.
     */
    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
        super.getVisitedHistory(valueCallback);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
        return super.onCreateWindow(webView, b, b1, message);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissionsCallback geolocationPermissionsCallback) {
        super.onGeolocationPermissionsShowPrompt(s, geolocationPermissionsCallback);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
        return super.onJsAlert(webView, s, s1, jsResult);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
        return super.onJsConfirm(webView, s, s1, jsResult);
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {
        return super.onJsBeforeUnload(webView, s, s1, jsResult);
    }

    @Override
    public boolean onJsTimeout() {
        return super.onJsTimeout();
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        Log.v("onProgressChanged", "" + i);

        // X5WebView blocks network images when it applies its settings. They are unblocked only
        // when progress reports 100, so images load after the rest of the page.
        if (i == 100) {
            // 网页加载完成，设置图片资源可以自动加载
            webView.getSettings().setBlockNetworkImage(false);
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long l, long l1, WebStorage.QuotaUpdater quotaUpdater) {
        super.onReachedMaxAppCacheSize(l, l1, quotaUpdater);
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String s, boolean b) {
        super.onReceivedTouchIconUrl(webView, s, b);
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
    }

    @Override
    public void onRequestFocus(WebView webView) {
        super.onRequestFocus(webView);
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);
    }

    @Override
    public void onShowCustomView(View view, int i, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, i, customViewCallback);
    }

    @Override
    public void onCloseWindow(WebView webView) {
        super.onCloseWindow(webView);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
        super.openFileChooser(valueCallback, s, s1);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
    }
}
