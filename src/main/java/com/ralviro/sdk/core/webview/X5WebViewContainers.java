/*
 * Gives the rest of the SDK a single IWebViewContainers handle on the web view inside the
 * activity's webviewlayout RelativeLayout. Each operation switches on the stored WebviewType and
 * forwards to the X5 view for tbs or to the YTWWebview field for webkit. The type starts as tbs
 * and only findViewById_init assigns it, again to tbs; setWebViewType leaves it unchanged.
 * findViewById_init must run before any other call, because it creates the X5 view and adds it to
 * the layout.
 */
package com.ralviro.sdk.core.webview;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.ralviro.sdk.R;
import com.ralviro.sdk.core.cmd.CTM_MethodCMC;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.webview.interf.IWebViewContainers;

import java.util.Map;

public class X5WebViewContainers implements IWebViewContainers {
    protected X5WebView x5webView;
    protected YTWWebview originalWebView;
    private RelativeLayout view;
    private WebviewType type = WebviewType.tbs;

    @Override
    public void callback(String callbackstr) {
        switch (getWebViewType()) {
            case webkit:
                SensorsDataAutoTrackHelper.loadUrl(originalWebView, callbackstr);
                break;
            case tbs:
                SensorsDataAutoTrackHelper.loadUrl(x5webView, callbackstr);
                break;
        }
    }

    @Override
    public void loadIndexHtml(IBoxCore box, String url, String callback, Map<String, String> cookies) {

    }

    @Override
    public String getUrl() {
        String url = "";
        switch (getWebViewType()) {
            case webkit:
                url = originalWebView.getUrl();
                break;
            case tbs:
                url = x5webView.getUrl();
                break;
        }
        return url;
    }

    @Override
    public void goBack() {
        switch (getWebViewType()) {
            case webkit:
                originalWebView.goBack();
                break;
            case tbs:
                x5webView.goBack();
                break;
        }
    }

    @Override
    public void findViewById_init(IBoxCore box) {
        type = WebviewType.tbs;
        // The activity layout must contain a RelativeLayout with the id webviewlayout; otherwise
        // the cast or the addView call below fails.
        view = (RelativeLayout) box.getActivity().findViewById(R.id.webviewlayout);
        // The debug overlay flag comes from the CTM_MethodCMC object of the box's command runner,
        // and the X5 success flag comes from the box.
        x5webView = new X5WebView(box.getContext(), box.getCMRunner().getCMC(CTM_MethodCMC.class).isPrintDebugMessage(), box.isX5InitSuccess(), box);
        // These are plain ViewGroup.LayoutParams. RelativeLayout converts them to its own type
        // inside addView, which setPosY relies on when it casts them back.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.addView(x5webView, layoutParams);
        type = WebviewType.tbs;
        // init runs once the view is in the layout, so clients, bridges and the user agent are in
        // place before any load.
        x5webView.init(box);

    }

    @Override
    public boolean canGoBack() {
        boolean canGoBack = false;
        switch (getWebViewType()) {
            case webkit:
                canGoBack = originalWebView.canGoBack();
                break;
            case tbs:
                canGoBack = x5webView.canGoBack();
                break;
        }
        return canGoBack;
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String encodeData, String mimeType, String encoding, String historyUrl) {
        switch (getWebViewType()) {
            case webkit:
                SensorsDataAutoTrackHelper.loadDataWithBaseURL(originalWebView, baseUrl, encodeData, mimeType, encoding, historyUrl);
                break;
            case tbs:
                SensorsDataAutoTrackHelper.loadDataWithBaseURL(x5webView, baseUrl, encodeData, mimeType, encoding, historyUrl);
                break;
        }
    }

    @Override
    public void loadUrl(String url) {
        // Clearing first drops cache, back history and form data. After a load, canGoBack
        // therefore stays false until the page navigates again, which keeps the back button hidden
        // in X5WebViewClient.onPageFinished.
        clearCache();
        switch (getWebViewType()) {
            case webkit:
                SensorsDataAutoTrackHelper.loadUrl(originalWebView, url);
                break;
            case tbs:
                SensorsDataAutoTrackHelper.loadUrl(x5webView, url);
                break;
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> mapheads) {
        // Behaves like loadUrl(String), including the clearing step, and also passes the extra
        // request headers.
        clearCache();
        switch (getWebViewType()) {
            case webkit:
                SensorsDataAutoTrackHelper.loadUrl(originalWebView, url, mapheads);
                break;
            case tbs:
                SensorsDataAutoTrackHelper.loadUrl(x5webView, url, mapheads);
                break;
        }
    }

    @Override
    public void clearHistory() {
        switch (getWebViewType()) {
            case webkit:
                originalWebView.clearHistory();
            case tbs:
                x5webView.clearHistory();
                break;
        }
    }

    @Override
    public int getScrollY() {
        int y = 0;
        switch (getWebViewType()) {
            case webkit:
                y = originalWebView.getScrollY();
                break;
            case tbs:
                y = x5webView.getScrollY();
                break;
        }
        return y;
    }

    @Override
    public int getScrollX() {
        int x = 0;
        switch (getWebViewType()) {
            case webkit:
                x = originalWebView.getScrollX();
                break;
            case tbs:
                x = x5webView.getScrollX();
                break;
        }
        return x;
    }

    @Override
    public int getMeasuredWidth() {
        int w = 0;
        switch (getWebViewType()) {
            case webkit:
                w = originalWebView.getMeasuredWidth();
                break;
            case tbs:
                w = x5webView.getMeasuredWidth();
                break;
        }
        return w;
    }

    @Override
    public int getMeasuredHeight() {
        int gh = 0;
        switch (getWebViewType()) {
            case webkit:
                gh = originalWebView.getMeasuredHeight();
                break;
            case tbs:
                gh = x5webView.getMeasuredHeight();
                break;
        }
        return gh;
    }

    @Override
    public int getContentHeight() {
        int con_h = 0;
        switch (getWebViewType()) {
            case webkit:
                con_h = originalWebView.getContentHeight();
                break;
            case tbs:
                con_h = x5webView.getContentHeight();
                break;
        }
        return con_h;
    }


    @Override
    public int getHeight() {
        int g_h = 0;
        switch (getWebViewType()) {
            case webkit:
                g_h = originalWebView.getHeight();
                break;
            case tbs:
                g_h = x5webView.getHeight();
                break;
        }
        return g_h;

    }


    @Override
    public float getScale() {
        float getScale = 0;
        switch (getWebViewType()) {
            case webkit:
                getScale = originalWebView.getScale();
                break;
            case tbs:
                getScale = x5webView.getScale();
                break;
        }
        return getScale;
    }

    @Override
    public RelativeLayout getWebviewlayout() {
        return view;
    }

    @Override
    public WebviewType getWebViewType() {
        return type;
    }

    @Override
    public void reload() {
        switch (getWebViewType()) {
            case webkit:
                originalWebView.reload();
                break;
            case tbs:
                x5webView.reload();
                break;
        }
    }

    @Override
    public void clearCache() {
        switch (getWebViewType()) {
            case webkit:
                originalWebView.clearCache(true);
                originalWebView.clearHistory();
                originalWebView.clearFormData();
                break;
            case tbs:
                x5webView.clearCache(true);
                x5webView.clearHistory();
                x5webView.clearFormData();
                break;
        }
    }

    @Override
    public void setVisiable(int visiable) {
        switch (getWebViewType()) {
            case webkit:
                originalWebView.setVisibility(visiable);
                break;
            case tbs:
                x5webView.setVisibility(visiable);
                break;
        }
    }

    @Override
    public void getWindowVisibleDisplayFrame(Rect rect) {
        switch (getWebViewType()) {
            case webkit:
                originalWebView.getWindowVisibleDisplayFrame(rect);
                break;
            case tbs:
                x5webView.getWindowVisibleDisplayFrame(rect);
                break;
        }
    }

    @Override
    public void setPosY(int posY) {
        switch (getWebViewType()) {
            case webkit:
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) originalWebView.getLayoutParams();
                linearParams.setMargins(0,posY,0,0);//参数依次为左上右下
                originalWebView.setLayoutParams(linearParams);
                break;
            case tbs:
                RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) x5webView.getLayoutParams();
                linearParams1.setMargins(0,posY,0,0);//参数依次为左上右下
                x5webView.setLayoutParams(linearParams1);
                break;
        }
    }


    @Override
    public void setWebViewType(WebviewType type) {

    }
}
