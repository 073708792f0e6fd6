package com.ralviro.sdk.core.webview;

import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.YError;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.utils.Utils;
import com.ralviro.sdk.core.webview.cookies.CookieUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * WebviewClient页面拦截，webview js请求资源拦截，因为jslib需要放到本地调用js
 */
public class X5WebViewIntercept extends WebViewClient {

    /**
     * Supplies the domain manager, the program, the context and the storage resolution used for
     * each intercepted URL. It is set once by the constructor.
     */
    protected IBoxCore box;

    public X5WebViewIntercept(IBoxCore box){
        this.box = box;
    }



    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Log.v("wwwwwwwa1",  "shouldInterceptRequest:" + request.getUrl().toString());

        // A URL outside the contentDomains whitelist gets an empty WebResourceResponse, so its
        // content is not loaded. A whitelisted URL falls through to the default handling.
        if (!this.box.getDomainManager().isInWhiteList("contentDomains", request.getUrl().toString())) {
            return new WebResourceResponse();
        }

        return super.shouldInterceptRequest(view, request);
    }

    /**
     * 加载本地jslib资源
     *
     * @param webView
     * @param url
     * @return
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {

        Log.v("timePrint","shouldInterceptRequest:" + url +"|"+System.currentTimeMillis());
        Log.v("___TestTTT___",  "shouldInterceptRequest:" + url +"|"+System.currentTimeMillis());

        try{

            Log.v("wwwwwwwa2",  "shouldInterceptRequest:" + url);
            LogWriter.D("url:" + url);
            // Only file: URLs are candidates for the local jslib. Even then, a program must be
            // loaded and its jslib version must be neither empty nor "builtin". With "builtin",
            // the URL continues to the checks below.
            if ((url.startsWith("file:"))
                    && box.getProgram() != null
                    && (!Utils.isEmpty(box.getProgram().getJslibVersion()))
                    && (!box.getProgram().getJslibVersion().equals("builtin"))) { // 说明属于jslib请求
                // Any file: URL containing "jslib" gets the single script or stylesheet stored for
                // that version, whatever file name it asks for. ".js" is tested before ".css", so
                // a URL containing both gets the script. If opening the file fails, the error is
                // recorded and the request continues to the wxfile and whitelist checks.
                if (url.contains("jslib")) {
                    if (url.contains(".js")) {
                        try {
                            String path = Storage.getJslibJSPath(box.getContext(),box.getProgram().getJslibVersion());
                            LogWriter.D("path：" + path);
                            FileInputStream fis = new FileInputStream(path);
                            WebResourceResponse response = new WebResourceResponse("application/x-javascript", "utf-8", fis);
                            return response;
                        } catch (IOException e) {
                            e.printStackTrace();
                            YError.record(e);
                        }
                    } else if (url.contains(".css")) {
                        try {
                            String path = Storage.getJslibCSSPath(box.getContext(),box.getProgram().getJslibVersion());
                            LogWriter.D("path：" + path);
                            FileInputStream fis = new FileInputStream(path);
                            WebResourceResponse response = new WebResourceResponse("text/css", "utf-8", fis);
                            return response;
                        } catch (IOException e) {
                            e.printStackTrace();
                            YError.record(e);
                        }
                    }

                }
            }

            if (url.startsWith("wxfile://")) { //用户存储接口响应资源拦截跳转方案
                try {
                    String path =  Storage.getAbsolutePath(box,url);
                    LogWriter.D("path:" + path);
                    if (path.endsWith(".mp3")) {
                        FileInputStream fis = new FileInputStream(path);
                        WebResourceResponse response = new WebResourceResponse("audio/mpeg", "utf-8", fis);
                        return response;
                    } else {
                        FileInputStream fis = new FileInputStream(path);
                        WebResourceResponse response = new WebResourceResponse("application/octet-stream", "utf-8", fis);
                        return response;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    YError.record(e);
                }
            }

            // Reached only when no local file was served above.
            if (!this.box.getDomainManager().isInWhiteList("contentDomains", url)) {
                return new WebResourceResponse();
            }
        }catch (Exception e){
            e.printStackTrace();
            YError.record(e);
        }


        return super.shouldInterceptRequest(webView, url);
    }

    /**
     * The cookies are copied before super.onPageStarted, so the X5 store already holds them when
     * the default page-start handling runs.
     */
    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

        Log.v("wwwwwwwa------",  "onPageStarted:" + s);

        //在页面开始加载的时候把原生内核的cookie同步到x5内核
        CookieUtils.syncOrginalCookieToX5Cookie(s);

        super.onPageStarted(webView,s,bitmap);

    }
}
