/*
 * Extends X5WebView to track the url being loaded and report its outcome to the JS bridge as a
 * "load" or "error" message tagged with nid. setAndLoadUrl reports any still-pending url as
 * "error" before starting a new one. init wires an IFrameClient whose status listener reports only
 * pending urls. setNid and init must run before loading, since each message needs nid and box.
 */
package com.ralviro.sdk.core.hybird.webview;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebSettings;
import com.ralviro.sdk.core.entity.baseentity.GlobalReqH5;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.webview.X5WebChromeClient;
import com.ralviro.sdk.core.webview.X5WebView;
import com.ralviro.sdk.crash.JSLogJSBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:嵌入webview
 */
public class IFrame extends X5WebView {
    private IFrameClient iframeClient;
    private String nid;
    /**
     * Holds urls started by setAndLoadUrl and not yet reported; it is cleared before each add, so
     * it holds at most one.
     */
    private List<String> urlLst = new ArrayList<>();
    public void setNid(String nid){
        this.nid = nid;
    }
    public IFrame(Context context, boolean flagA, boolean flagB, IBoxCore core) {
        super(context, flagA, flagB, core);
    }

    /**
     * Serialises a GlobalReqH5 with nid, the event name and {"url": url} through fastjson and
     * passes the string to the bridge callback.
     */
    private void message(String url,String eventName){
        Log.v("---QQQQ---",eventName);
        GlobalReqH5 req = new GlobalReqH5();
        req.setNid(nid);
        req.setEventName(eventName);
        JSONObject obj = new JSONObject();
        obj.put("url",url);
        req.setResult(obj);
        String msg = JSON.toJSONString(req);
        box.getJSBridge().callback(msg);
    }

    public void setAndLoadUrl(String url){
        // Null or empty urls are ignored and leave any pending url waiting.
        if(url == null || url.equals("")){
            return;
        }
        // 未完成加载的url都按失败通知
        if(urlLst.size() > 0){
            for(int i=0;i<urlLst.size();i++){
                message(urlLst.get(i),"error");
            }
            urlLst.clear();
        }
        urlLst.add(url);
        loadUrl(url);
    }

    public IFrame(IBoxCore core) {
        this(core.getContext(), false, false, core);
    }

    @Override
    public void init(IBoxCore box) {
        this.box = box;
        this.iframeClient = new IFrameClient(box);
        this.x5WebChromeClient = new X5WebChromeClient(box);
        WebSettings webSetting = this.getSettings();
        webSetting.setUserAgentString(this.getUserAgent(box.getContext(), webSetting));
        this.setWebViewClient(iframeClient);
        this.addJavascriptInterface(box.getJSBridge(), "mpapi");
        this.addJavascriptInterface(JSLogJSBridge.getInstance(), JSLogJSBridge.getJSMethodName());
        this.setWebChromeClient(x5WebChromeClient);
        // Mode 0 is MODE_PRIVATE; getDir creates the "database" directory if it is missing.
        String dir = box.getContext().getApplicationContext().getDir("database", 0).getPath();
        webSetting.setGeolocationEnabled(true);
        webSetting.setGeolocationDatabasePath(dir);

        // Reports only urls still pending, so a url already reported, superseded or never passed
        // to setAndLoadUrl sends no message.
        iframeClient.setX5WebViewStatusListener(new X5WebViewStatusListener() {
            @Override
            public void onSuccess(String url){
                if(urlLst.contains(url)){
                    urlLst.remove(url);
                    message(url,"load");
                }
            };
            @Override
            public void onFail(String url){
                if(urlLst.contains(url)){
                    urlLst.remove(url);
                    message(url,"error");
                }
            }
        });
    }

    public interface X5WebViewStatusListener {
        void onSuccess(String url);

        void onFail(String url);
    }
}
