package com.ralviro.sdk.core.webview;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.YError;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.utils.Utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 重写原生控件，修改一些默认的行为
 */
public class OriginalWebViewClient extends WebViewClient {
    private IBoxCore box;

    public OriginalWebViewClient(IBoxCore box) {
        this.box = box;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogWriter.D("onPageFinished:" + url);
        super.onPageFinished(view, url);
        // The back button is visible only when the container reports history.
        box.getBoxUIControl().setBackVisiable(box.getWebViewContainers().canGoBack() ? View.VISIBLE : View.GONE);
        if (box.hasUrl()) {
            box.getBoxUIControl().hideLoading();//轻应用控制loading的隐藏
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:")) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", "");
            // The container's loadUrl clears cache and history before loading. Returning true
            // stops the view's own navigation.
            box.getWebViewContainers().loadUrl(url, extraHeaders);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            LogWriter.D("<<<<<<<<<<<<WebResourceResponse:" + url);
            // An empty version or the "builtin" version keeps the bundled jslib files.
            if (url.startsWith("file:") && box.getProgram() != null && !Utils.isEmpty(box.getProgram().getJslibVersion()) && !box.getProgram().getJslibVersion().equals("builtin")) {
                // Matching is by substring, so any file URL containing both "jslib" and ".js" gets
                // the same single script file. The ".js" test runs before the ".css" test.
                if (url.contains("jslib") && url.contains(".js")) {
                    try {
                        String localJsPath = Storage.getJslibJSPath(box.getContext(), box.getProgram().getJslibVersion());
                        LogWriter.D("<<<<<<<<<<<<替换成：" + localJsPath);
                        FileInputStream fis = new FileInputStream(localJsPath);
                        return new WebResourceResponse("application/x-javascript", "utf-8", fis);
                    } catch (IOException e) {
                        e.printStackTrace();
                        YError.record(e);
                    }
                } else if (url.contains("jslib") && url.contains(".css")) {
                    try {
                        String localCssPath = Storage.getJslibCSSPath(box.getContext(), box.getProgram().getJslibVersion());
                        LogWriter.D("<<<<<<<<<<<<替换成：" + localCssPath);
                        FileInputStream fis = new FileInputStream(localCssPath);
                        return new WebResourceResponse("text/css", "utf-8", fis);
                    } catch (IOException e) {
                        e.printStackTrace();
                        YError.record(e);
                    }
                }
            }

            if (url.startsWith("wxfile://")) {
                try {
                    String absolutePath = Storage.getAbsolutePath(box, url);
                    LogWriter.D("<<<<<<<<<<<<WebResourceResponse>>:" + absolutePath);
                    FileInputStream fis = new FileInputStream(absolutePath);
                    // Every wxfile resource is served with the generic binary MIME type.
                    return new WebResourceResponse("application/octet-stream", "utf-8", fis);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    YError.record(e);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            YError.record(e);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Uses the default handling, which cancels the load on a certificate error.
        super.onReceivedSslError(view, handler, error);
    }
}
