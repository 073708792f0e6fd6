/*
 * Passes each URL the WebView is about to follow through an ordered series of handlers and stops
 * at the first that returns true. The external scheme handler sees the raw URL; then, after
 * decoding, the default list, the login check, the extra list and finally NextPageUrlHandler.
 * Handlers added with onTop go to the front of the extra list, others to the end of the default
 * list.
 */
package com.android.dazhihui.ui.widget.webview;

import android.webkit.WebView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/** 
* WebView页面链式请求
*/
class UrlHandlerChain implements DzhWebView.OnUrlLoadListener {

    // 网页外部协议链接处理，放置在最上面，最先处理的网页链接，处理成功直接终止后续请求
    private ExternalIntentUrlHandler externalIntentHandler = new ExternalIntentUrlHandler();

    /**
     * Run in insertion order before the login check; holds the advisor and statistics handlers by
     * default.
     */
    private List<DzhWebView.OnUrlLoadListener> defaultHandlers = new ArrayList<DzhWebView.OnUrlLoadListener>();
    private DzhWebView.OnUrlLoadListener accountHandler;
    /**
     * Run after the login check; onTop handlers are inserted at index 0, ahead of the built-in
     * ones.
     */
    private List<DzhWebView.OnUrlLoadListener> extraHandlers;
    private NextPageUrlHandler nextPageHandler;

    UrlHandlerChain() {
        defaultHandlers.add(new AdvisorUrlInterceptor());
        defaultHandlers.add(new StatisticsUrlHandler());
        accountHandler = new LoginRequiredUrlHandler();

        extraHandlers = new ArrayList<DzhWebView.OnUrlLoadListener>();
        extraHandlers.add(new DialogBrowserUrlHandler());
        extraHandlers.add(new ExtraUrlHandler());
        extraHandlers.add(new AccountPageUrlHandler());
        extraHandlers.add(new DialUrlHandler());
        //投票URL处理
        extraHandlers.add(new VoteUrlHandler());

        nextPageHandler = new NextPageUrlHandler();
    }

    /**
     * Empties only the two lists; the external scheme, login and next page handlers keep running.
     */
    void clearHandlers() {
        extraHandlers.clear();
        defaultHandlers.clear();
    }

    /**
     * 按UTF-8解码url，解码前先把+转成%2B，以免被解码成空格
     */
    private String decodeUrl(String url, DzhWebView webView) {
        // decodeUrls comes from WebSettingsConfigurator and is true by default.
        if (!webView.getWebViewParams().decodeUrls) {
            return url;
        }
        if (url.startsWith("https://i.partner-one.example/#!/retable?q=") || url.contains("partner-two.example")) {
            // 这些链接不解码
            return url;
        }
        try {
            // For example "a+b%20c" becomes "a%2Bb%20c" and then decodes to "a+b c".
            url = url.replaceAll("\\+", "%2B");
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            // If decoding throws, the URL keeps its %2B replacement but is otherwise left encoded.
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Checked on the raw URL before any decoding.
        if (externalIntentHandler.shouldOverrideUrlLoading(view, url)) {
            return true;
        }

        url = decodeUrl(url, (DzhWebView) view);
        for (DzhWebView.OnUrlLoadListener listener : defaultHandlers) {
            if (listener.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
        }
        if (accountHandler.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        for (DzhWebView.OnUrlLoadListener listener : extraHandlers) {
            if (listener.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
        }
        // Its result is ignored: once every earlier handler passes, the chain returns true, so the
        // WebView itself never loads the link.
        nextPageHandler.shouldOverrideUrlLoading(view, url);
        return true;
    }

    /**
     * Null and duplicate handlers are ignored; duplicates are checked only within the list being
     * added to.
     */
    void addHandler(DzhWebView.OnUrlLoadListener handler, boolean onTop) {
        if (handler != null) {
            if (onTop) {
                if (!extraHandlers.contains(handler)) {
                    extraHandlers.add(0, handler);
                }
            } else {
                if (!defaultHandlers.contains(handler)) {
                    defaultHandlers.add(handler);
                }
            }
        }
    }

    void removeHandler(DzhWebView.OnUrlLoadListener handler) {
        extraHandlers.remove(handler);
        defaultHandlers.remove(handler);
    }
}
