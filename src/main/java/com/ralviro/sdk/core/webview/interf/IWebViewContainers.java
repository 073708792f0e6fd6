/*
 * Declares what a host for a web view offers: navigation and history, cache clearing and reload,
 * size, scroll and scale queries, visibility and vertical position, page loading with optional
 * headers or inline data, and a callback that takes a message string.
 */
package com.ralviro.sdk.core.webview.interf;

import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.webview.WebviewType;

import java.util.Map;

public interface IWebViewContainers {

    void callback(String msg);

    void goBack();

    void clearHistory();

    void clearCache();

    void reload();

    boolean canGoBack();

    int getContentHeight();

    float getScale();

    RelativeLayout getWebviewlayout();

    void setWebViewType(WebviewType type);

    WebviewType getWebViewType();

    String getUrl();

    int getHeight();

    int getMeasuredHeight();

    int getMeasuredWidth();

    int getScrollY();

    int getScrollX();

    void setVisiable(int visiable);

    void setPosY(int y);

    void getWindowVisibleDisplayFrame(Rect rect);

    void loadUrl(String url, Map<String, String> header);

    void loadUrl(String url);

    void findViewById_init(IBoxCore core);

    void loadIndexHtml(IBoxCore context, String url, String url2,
                       Map<String, String> cookies);

    /**
     * Parameters follow the same order as WebView.loadDataWithBaseURL: base URL, content, MIME
     * type, encoding, history URL.
     */
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
                             String encoding, String historyUrl);

}
