/*
 * Registry for one WebView's listeners: it fans page, progress and title events out and decides
 * how URLs are handled. Each event goes first to the single main listener set by setMainListener,
 * then to the registered listeners in the order they were added. Followed links go through
 * UrlHandlerChain, where a proxy to the main listener sits at the top of the extra handlers;
 * explicit loads go through the interceptor list until one returns true. The constructor installs
 * the defaults, and reset removes them as well.
 */
package com.android.dazhihui.ui.widget.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/** 
* WebViewListenerManager
* 管理WebView的listener和监听链
*/
class WebViewListenerManager {
    //Listeners
    private List<DzhWebView.OnCloseWebViewListener> callbacks = new ArrayList<>();
    /**
     * Add methods skip null and duplicates, so each listener is notified at most once per event.
     */
    private List<DzhWebView.OnProgressChangeListener> progressListeners = new ArrayList<>();
    private List<DzhWebView.OnPageListener> pageListeners = new ArrayList<>();
    private List<DzhWebView.OnReceiveTitleListener> titleListeners = new ArrayList<>();
    private List<DzhWebView.OnLoadUrlListener> urlInterceptors = new ArrayList<>();
    /**
     * Owned here; only reached through shouldOverrideUrl, addUrlHandler and removeUrlHandler.
     */
    private UrlHandlerChain handlerChain = new UrlHandlerChain();

    //WebViewListenerAdapter监听
    private DzhWebView.OnCloseWebViewListener callback;
    private DzhWebView.OnProgressChangeListener progressListener;
    private DzhWebView.OnPageListener pageListener;
    private DzhWebView.OnReceiveTitleListener titleListener;
    private DzhWebView.OnUrlLoadListener urlHandler;

    /**
     * Forwards to whatever urlHandler is current, so setMainListener can swap it without touching
     * the chain; returns false while none is set.
     */
    private DzhWebView.OnUrlLoadListener urlHandlerProxy = new DzhWebView.OnUrlLoadListener() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return urlHandler != null && urlHandler.shouldOverrideUrlLoading(view, url);
        }
    };

    WebViewListenerManager() {
        //设置默认的监听
        addPageListener(new MusicPlayerPageListener());
        addPageListener(new UserInfoPageListener());
        addPageListener(new PageScrollFixListener());
        addProgressListener(new ProgressMonitorListener());
        // Added with onTop, so it sits at the front of the extra list, ahead of the built-in extra
        // handlers.
        handlerChain.addHandler(urlHandlerProxy, true);
        // Order matters: this returns false and runs before UrlLoadInterceptor, which loads the
        // URL and returns true; interceptors added later are placed before both.
        urlInterceptors.add(new LayerTypeUrlInterceptor());
        urlInterceptors.add(new UrlLoadInterceptor());
    }

    /**
     * 重置所有的listener
     */
    public void reset() {
        // After reset all defaults are gone, including both interceptors and the proxy; the
        // chain's external scheme, login and next page handlers remain.
        callback = null;
        callbacks.clear();

        progressListeners.clear();
        pageListeners.clear();
        titleListeners.clear();

        progressListener = null;
        pageListener = null;
        titleListener = null;
        urlHandler = null;

        urlInterceptors.clear();
        handlerChain.clearHandlers();
    }

    /**
     * One adapter fills all four main slots; passing null clears them.
     */
    public void setMainListener(DzhWebView.WebViewListenerAdapter listener) {
        pageListener = listener;
        progressListener = listener;
        titleListener = listener;
        urlHandler = listener;
    }

    /**
     * Sets the single close listener, separate from the callbacks list.
     */
    public void setCallback(DzhWebView.OnCloseWebViewListener callback) {
        this.callback = callback;
    }

    public DzhWebView.OnCloseWebViewListener getCallback() {
        return callback;
    }

    /**
     * Null and a callback already in the list are ignored.
     */
    public void addCallback(DzhWebView.OnCloseWebViewListener callback) {
        if (callback != null) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(DzhWebView.OnCloseWebViewListener callback) {
        callbacks.remove(callback);
    }

    public void addProgressListener(DzhWebView.OnProgressChangeListener listener) {
        if (listener != null) {
            if (!progressListeners.contains(listener)) {
                progressListeners.add(listener);
            }
        }
    }

    public void removeProgressListener(DzhWebView.OnProgressChangeListener listener) {
        progressListeners.remove(listener);
    }

    public void addPageListener(DzhWebView.OnPageListener listener) {
        if (listener != null) {
            if (!pageListeners.contains(listener)) {
                pageListeners.add(listener);
            }
        }
    }

    public void removePageListener(DzhWebView.OnPageListener listener) {
        pageListeners.remove(listener);
    }

    public void addTitleListener(DzhWebView.OnReceiveTitleListener listener) {
        if (listener != null) {
            if (!titleListeners.contains(listener)) {
                titleListeners.add(listener);
            }
        }
    }

    public void removeTitleListener(DzhWebView.OnReceiveTitleListener listener) {
        titleListeners.remove(listener);
    }

    /**
     * Inserted at index 0, so newer interceptors run before older ones and before the default
     * loader.
     */
    public void addUrlInterceptor(DzhWebView.OnLoadUrlListener interceptor) {
        if (interceptor != null && !urlInterceptors.contains(interceptor)) {
            urlInterceptors.add(0, interceptor);
        }
    }

    public void removeUrlInterceptor(DzhWebView.OnLoadUrlListener interceptor) {
        urlInterceptors.remove(interceptor);
    }

    /**
     * onTop true puts the handler at the front of the extra list; false appends it to the default
     * list.
     */
    public void addUrlHandler(DzhWebView.OnUrlLoadListener handler, boolean onTop) {
        handlerChain.addHandler(handler, onTop);
    }

    public void removeUrlHandler(DzhWebView.OnUrlLoadListener handler) {
        handlerChain.removeHandler(handler);
    }

    /**
     * The main listener is called before the registered ones.
     */
    void dispatchPageStarted(WebView view, String url, Bitmap favicon) {
        if (pageListener != null) {
            pageListener.onPageStarted(view, url, favicon);
        }
        for (DzhWebView.OnPageListener listener : pageListeners) {
            if (listener != null) {
                listener.onPageStarted(view, url, favicon);
            }
        }
    }

    void dispatchPageFinished(WebView view, String url) {
        if (pageListener != null) {
            pageListener.onPageFinished(view, url);
        }
        for (DzhWebView.OnPageListener listener : pageListeners) {
            if (listener != null) {
                listener.onPageFinished(view, url);
            }
        }
    }

    void dispatchProgressChanged(WebView view, int newProgress) {
        if (progressListener != null) {
            progressListener.onProgressChanged(view, newProgress);
        }
        for (DzhWebView.OnProgressChangeListener listener : progressListeners) {
            if (listener != null) {
                listener.onProgressChanged(view, newProgress);
            }
        }
    }

    void dispatchReceivedTitle(WebView view, String title) {
        if (titleListener != null) {
            titleListener.onReceivedTitle(view, title);
        }
        for (DzhWebView.OnReceiveTitleListener listener : titleListeners) {
            if (listener != null) {
                listener.onReceivedTitle(view, title);
            }
        }
    }

    /**
     * UrlHandlerChain returns true for every URL.
     */
    boolean shouldOverrideUrl(WebView view, String url) {
        return handlerChain.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Returns false only when no interceptor claims the URL; with the defaults in place
     * UrlLoadInterceptor always claims it.
     */
    boolean interceptUrls(String url, DzhWebView view) {
        for (DzhWebView.OnLoadUrlListener listener : urlInterceptors) {
            if (listener != null) {
                if (listener.shouldInterceptUrl(url, view)) {
                    return true;
                }
            }
        }
        return false;
    }
}
