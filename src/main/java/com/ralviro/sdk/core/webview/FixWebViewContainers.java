/*
 * Hosts one web view inside the activity's webviewlayout and forwards navigation, loading,
 * history, scroll and size calls to it, choosing between a YTWWebview and an X5WebView by the
 * current WebviewType. The type is tbs unless setWebViewType changes it, and it must be set before
 * findViewById_init, which builds the matching view and sets isInit. Until then every delegating
 * call returns early or yields 0, false or an empty string. Later calls switch on the type again,
 * so changing it after init sends calls to a view that was never created. Page loads go through
 * SensorsDataAutoTrackHelper, and loadIndexHtml adds launch parameters after a hash fragment
 * through getUrlWithParams and getUrl.
 */
package com.ralviro.sdk.core.webview;

import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.R;
import com.ralviro.sdk.core.cmd.CTM_MethodCMC;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.webview.interf.IWebViewContainers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FixWebViewContainers implements IWebViewContainers {


    /**
     * Assigned only in findViewById_init when the type is tbs; null until then.
     */
    protected X5WebView x5webView;
    /**
     * Assigned only in findViewById_init when the type is webkit; null until then.
     */
    protected YTWWebview originalWebView;

    /**
     * Default engine when setWebViewType is never called.
     */
    private WebviewType type = WebviewType.tbs;

    private RelativeLayout webviewlayout;
    /**
     * Becomes true only once findViewById_init has created and attached a view. It guards every
     * delegating method, so calls made earlier are silently dropped.
     */
    private boolean isInit = false;
    @Override
    public RelativeLayout getWebviewlayout() {
        return webviewlayout;
    }

    @Override
    public void setWebViewType(WebviewType type) {
        // Does not rebuild the view; call it before findViewById_init so the view built there
        // matches the type later calls switch on.
        this.type = type;
    }

    @Override
    public void goBack() {
        if (!isInit) {
            return;
        }
        switch (getWebViewType()) {
            case webkit:
                originalWebView.goBack();
                break;
            case tbs:
                x5webView.goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (!isInit) {
            return;
        }
        LogWriter.D("lsy", "loadUrl:" + url);
        // Wipes cache, history and form data before every load, so earlier pages drop out of the
        // back stack and are not served from cache.
        clearCache();
        switch (getWebViewType()) {
            case webkit:
                SensorsDataAutoTrackHelper.loadUrl(originalWebView, url, additionalHttpHeaders);
                break;
            case tbs:
                SensorsDataAutoTrackHelper.loadUrl(x5webView, url, additionalHttpHeaders);
                break;
            default:
                break;
        }
    }

    /**
     * Treats null and the empty string alike.
     */
    private boolean isNull(String str) {
        return str == null || str.equals("");
    }

    /**
     * Treats null and an empty map alike.
     */
    private boolean isNull(Map map) {
        return map == null || map.size() == 0;
    }

    /**
     * Appends each key=value pair of every non-null map in turn, without encoding keys or values.
     * The separator is chosen from the text after the first '#', or the whole URL when there is
     * none, since indexOf gives -1: '?' if that part has no '?' yet, else '&'. Example:
     * "a.html#/p" with {x=1} then {y=2} gives "a.html#/p?x=1&y=2", and "a.html?v=3#/p" with {x=1}
     * gives "a.html?v=3#/p?x=1". Pair order within one map follows its iteration order.
     */
    private String getUrl(String url, Map<String, String>... paramsArray) {
        for (Map<String, String> params : paramsArray) {
            if (params != null) {
                Set<String> keySet = params.keySet();
                for (String key : keySet) {
                    String c = "?";
                    if (url.substring(url.indexOf('#') + 1).contains("?")) {
                        c = "&";
                    }
                    url = url + c + key + "=" + params.get(key);
                }
            }
        }
        return url;
    }


    /**
     * Collects launch parameters from the system manager: __fromApp is the URL-encoded left app
     * id, __extraData is the left extra data as URL-encoded JSON, and __isMain is "1" only for the
     * main program. Empty values are left out. If encoding throws, __fromApp keeps the raw id and
     * __extraData is omitted.
     */
    private String getUrlWithParams(IBoxCore box, String url, String pagepath, Map<String, String> options) {
        Map<String, String> webParams = new HashMap<>();
        String fromApp = box.getSystemManager().getLeftAppId();
        if (!isNull(fromApp)) {
            try {
                fromApp = URLEncoder.encode(fromApp, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!isNull(fromApp)) {
            webParams.put("__fromApp", fromApp);
        }
        String extraData = null;
        Map map = box.getSystemManager().getLeftExtraData();
        if (!isNull(map)) {
            try {
                extraData = URLEncoder.encode(box.getGson().toJson(map), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!isNull(extraData)) {
            webParams.put("__extraData", extraData);
        }
        String isMain = null;
        if (box.getSystemManager().isMain()) {
            isMain = "1";
        }
        if (!isNull(isMain)) {
            webParams.put("__isMain", isMain);
        }
        // Four cases, by whether pagepath and options are empty. With neither, '#' is added only
        // when some launch parameter exists, so a URL with no parameters comes back unchanged.
        // Otherwise '#' is always appended, pagepath gains a leading '/', and launch parameters
        // come before options. Example: "index.html", pagepath "home", options {id=5}, main
        // program with no left app id or extra data gives "index.html#/home?__isMain=1&id=5".
        if (isNull(pagepath) && isNull(options)) {
            if (!isNull(webParams)) {
                url = getUrl(url + "#", webParams);
            }
        } else if (isNull(pagepath) && !isNull(options)) {
            url = getUrl(url + "#", webParams, options);
        } else if (!isNull(pagepath) && isNull(options)) {
            url = getUrl(url + "#" + (pagepath.startsWith("/") ? pagepath : ("/" + pagepath)), webParams);
        } else {
            url = getUrl(url + "#" + (pagepath.startsWith("/") ? pagepath : ("/" + pagepath)), webParams, options);
        }
        return url;
    }

    @Override
    public void loadIndexHtml(IBoxCore box, String url, String pagepath, Map<String, String> options) {
        // Logged before the isInit check, so the start time is recorded even when nothing loads.
        Log.v("___T___", "浏览器开始加载小程序:" + url + "|" + System.currentTimeMillis());
        LogWriter.D("loadUrl:" + url);
        if (!isInit) {
            return;
        }
        LogWriter.D("lsy", "loadUrl:" + url);
        clearCache();
        switch (getWebViewType()) {
            case webkit:
                SensorsDataAutoTrackHelper.loadUrl(originalWebView, getUrlWithParams(box, url, pagepath, options));
                break;
            case tbs:
                SensorsDataAutoTrackHelper.loadUrl(x5webView, getUrlWithParams(box, url, pagepath, options));
                break;
            default:
                break;
        }
    }


    @Override
    public void loadDataWithBaseURL(String baseUrl, String data,
                                    String mimeType, String encoding, String historyUrl) {
        if (!isInit) {
            return;
        }
        switch (getWebViewType()) {
            case webkit:
                SensorsDataAutoTrackHelper.loadDataWithBaseURL(originalWebView, baseUrl, data,
                        mimeType, encoding, historyUrl);
                break;
            case tbs:
                SensorsDataAutoTrackHelper.loadDataWithBaseURL(x5webView, baseUrl, data,
                        mimeType, encoding, historyUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void loadUrl(String url) {
        LogWriter.D("loadUrl:" + url);
        if (!isInit) {
            return;
        }
        LogWriter.D("lsy", "loadUrl:" + url);
        clearCache();
        switch (getWebViewType()) {
            case webkit:
                SensorsDataAutoTrackHelper.loadUrl(originalWebView, url);
                break;
            case tbs:
                SensorsDataAutoTrackHelper.loadUrl(x5webView, url);
                break;
            default:
                break;
        }
    }

    @Override
    public void callback(String callbackStr) {
        if (!isInit) {
            return;
        }
        switch (getWebViewType()) {
            case webkit:
                SensorsDataAutoTrackHelper.loadUrl(originalWebView, callbackStr);
                break;
            case tbs:
                SensorsDataAutoTrackHelper.loadUrl(x5webView, callbackStr);
                break;
            default:
                break;
        }
    }

    @Override
    public String getUrl() {
        if (!isInit) {
            return "";
        }
        switch (getWebViewType()) {
            case webkit:
                return originalWebView.getUrl();
            case tbs:
                return x5webView.getUrl();
            default:
                return "";
        }

    }

    @Override
    public void findViewById_init(IBoxCore box) {
        switch (getWebViewType()) {
            case webkit:
                this.webviewlayout = (RelativeLayout) box.getActivity().findViewById(R.id.webviewlayout);
                originalWebView = null;
                originalWebView = new YTWWebview(box.getContext());
                ViewGroup.LayoutParams webview_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webviewlayout.removeAllViews();
                webviewlayout.addView(originalWebView, webview_params);
                originalWebView.init(box);
                isInit = true;
                break;
            case tbs:
                this.webviewlayout = (RelativeLayout) box.getActivity().findViewById(R.id.webviewlayout);
                Log.v("lsy27", "before webview init, box.isX5InitSuccess():" + box.isX5InitSuccess());
                x5webView = null;
                // The X5 view is given the debug-print flag from CTM_MethodCMC and whether X5
                // initialised, both read at this moment.
                x5webView = new X5WebView(box.getContext(),
                        box.getCMRunner().getCMC(CTM_MethodCMC.class).isPrintDebugMessage(),
                        box.isX5InitSuccess(), box);
                ViewGroup.LayoutParams webview_tbs_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webviewlayout.removeAllViews();
                webviewlayout.addView(x5webView, webview_tbs_params);
                x5webView.init(box);
                isInit = true;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean canGoBack() {
        if (!isInit) {
            return false;
        }
        switch (getWebViewType()) {
            case webkit:
                return originalWebView.canGoBack();
            case tbs:
                return x5webView.canGoBack();
            default:
                return false;
        }
    }

    @Override
    public void clearHistory() {
        if (!isInit) {
            return;
        }
        switch (getWebViewType()) {
            case webkit:
                originalWebView.clearHistory();
                break;
            case tbs:
                x5webView.clearHistory();
                break;
            default:
                break;
        }
    }

    @Override
    public int getScrollY() {
        if (!isInit) {
            return 0;
        }
        switch (getWebViewType()) {
            case webkit:
                return originalWebView.getScrollY();
            case tbs:
                return x5webView.getScrollY();
            default:
                return 0;
        }
    }

    @Override
    public int getScrollX() {
        if (!isInit) {
            return 0;
        }
        switch (getWebViewType()) {
            case webkit:
                return originalWebView.getScrollX();
            case tbs:
                return x5webView.getScrollX();
            default:
                return 0;
        }
    }

    @Override
    public int getMeasuredWidth() {
        if (!isInit) {
            return 0;
        }
        switch (getWebViewType()) {
            case webkit:
                return originalWebView.getMeasuredWidth();
            case tbs:
                return x5webView.getMeasuredWidth();
            default:
                return 0;
        }
    }

    @Override
    public int getMeasuredHeight() {
        if (!isInit) {
            return 0;
        }
        switch (getWebViewType()) {
            case webkit:
                return originalWebView.getMeasuredHeight();
            case tbs:
                return x5webView.getMeasuredHeight();
            default:
                return 0;
        }
    }

    @Override
    public int getContentHeight() {
        if (!isInit) {
            return 0;
        }
        switch (getWebViewType()) {
            case webkit:
                return originalWebView.getContentHeight();
            case tbs:
                return x5webView.getContentHeight();
            default:
                return 0;
        }
    }

    @Override
    public int getHeight() {
        if (!isInit) {
            return 0;
        }
        switch (getWebViewType()) {
            case webkit:
                return originalWebView.getHeight();
            case tbs:
                return x5webView.getHeight();
            default:
                return 0;
        }
    }

    @Override
    public float getScale() {
        if (!isInit) {
            return 0;
        }
        switch (getWebViewType()) {
            case webkit:
                return originalWebView.getScale();
            case tbs:
                return x5webView.getScale();
            default:
                return 0;
        }
    }

    @Override
    public WebviewType getWebViewType() {
        return type;
    }

    @Override
    public void reload() {
        if (!isInit) {
            return;
        }
        switch (getWebViewType()) {
            case webkit:
                originalWebView.reload();
                break;
            case tbs:
                x5webView.reload();
                break;
            default:
                break;
        }
    }

    @Override
    public void clearCache() {
        if (!isInit) {
            return;
        }
        switch (getWebViewType()) {
            case webkit:
                // Passing true also removes disk-cached files, not only the in-memory cache.
                originalWebView.clearCache(true);
                originalWebView.clearHistory();
                originalWebView.clearFormData();
                break;
            case tbs:
                x5webView.clearCache(true);
                x5webView.clearHistory();
                x5webView.clearFormData();
                break;
            default:
                break;
        }
    }

    @Override
    public void setVisiable(int visiable) {
        if (!isInit) {
            return;
        }
        switch (getWebViewType()) {
            case webkit:
                originalWebView.setVisibility(visiable);
                break;
            case tbs:
                x5webView.setVisibility(visiable);
                break;
            default:
                break;
        }

    }

    @Override
    public void getWindowVisibleDisplayFrame(Rect rect) {
        if (!isInit) {
            return;
        }
        switch (getWebViewType()) {
            case webkit:
                originalWebView.getWindowVisibleDisplayFrame(rect);
                break;
            case tbs:
                x5webView.getWindowVisibleDisplayFrame(rect);
                break;
            default:
                break;
        }
    }

    @Override
    public void setPosY(int posY) {
        if (!isInit) {
            return;
        }
        switch (getWebViewType()) {
            case webkit:
                RelativeLayout.LayoutParams webviewParms = (RelativeLayout.LayoutParams) originalWebView.getLayoutParams();
                webviewParms.setMargins(0, posY, 0, 0);
                originalWebView.setLayoutParams(webviewParms);
                break;
            case tbs:
                RelativeLayout.LayoutParams x5webviewParms = (RelativeLayout.LayoutParams) x5webView.getLayoutParams();
                x5webviewParms.setMargins(0, posY, 0, 0);
                x5webView.setLayoutParams(x5webviewParms);
                break;
            default:
                break;
        }
    }

}
