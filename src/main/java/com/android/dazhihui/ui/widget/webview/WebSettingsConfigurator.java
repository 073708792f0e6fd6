/*
 * Wraps a WebView's WebSettings with chainable setters and holds extra per-page options that other
 * classes read: statistics id, URL decoding, page cache, file access, recoverability and the host
 * activity. The constructor applies a fixed default profile, and each setter returns this so
 * callers can override defaults in one chain.
 */
package com.android.dazhihui.ui.widget.webview;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.WebSettings;

public class WebSettingsConfigurator {

    private final WebSettings settings;
    /**
     * Read by NextPageUrlHandler to launch the next page; release sets it back to null.
     */
    private Activity activity;
    /**
     * 0 unless set; StatisticsUrlHandler skips reporting only for -1.
     */
    int statisticsId;
    /**
     * Read by UrlHandlerChain.decodeUrl; false hands URLs to handlers exactly as the WebView gave
     * them.
     */
    boolean decodeUrls = true;
    boolean pageCacheEnabled;
    boolean fileAccessFromFiles;

    // 是否可以重新加载
    private boolean recoverable;

    WebSettingsConfigurator(@NonNull WebSettings settings) {
        this.settings = settings;
        // Defaults: JavaScript and DOM storage on, zoom gestures on with controls hidden, no
        // caching, mixed content blocked, no file access from file URLs. The current user agent is
        // read first, so " dzhapp" is appended to it.
        setJavaScriptEnabled(true)
                .setBuiltInZoom(true)
                .setZoomControlsVisible(false)
                .setWideViewPort(true)
                .setLoadWithOverview(true)
				.setSavePasswordEnabled(false)
                .setGeolocationEnabled(true)
                .setJavaScriptOpenWindows(true)
                .setCacheMode(WebSettings.LOAD_NO_CACHE)
                .setDomStorageEnabled(true)
                .setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
                .setUserAgent(getUserAgent() + " dzhapp")
                .setFileAccessFromFileUrls(false)
				.setSavePasswordEnabled(false);
    }

    /**
     * Drops only the activity reference; every other option is kept.
     */
    void release() {
        activity = null;
    }

    public WebSettings getSettings() {
        return settings;
    }

    /** The name some screens use for {@link #getSettings()}. */
    public WebSettings getWebSettings() {
        return getSettings();
    }

    /** The function (statistics) id of the page; the name some screens use for {@link #setStatisticsId(int)}. */
    public WebSettingsConfigurator setFunctionId(int functionId) {
        // Same effect as setStatisticsId.
        return setStatisticsId(functionId);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public WebSettingsConfigurator setDecodeUrls(boolean decodeUrls) {
        this.decodeUrls = decodeUrls;
        return this;
    }

    public WebSettingsConfigurator setFileAccessFromFiles(boolean fileAccessFromFiles) {
        this.fileAccessFromFiles = fileAccessFromFiles;
        return this;
    }

    public int getStatisticsId() {
        return statisticsId;
    }

    public WebSettingsConfigurator setStatisticsId(int statisticsId) {
        this.statisticsId = statisticsId;
        return this;
    }

    public WebSettingsConfigurator setPageCacheEnabled(boolean pageCacheEnabled) {
        this.pageCacheEnabled = pageCacheEnabled;
        return this;
    }

    public WebSettingsConfigurator setBuiltInZoom(boolean enable) {
        settings.setBuiltInZoomControls(enable);
        return this;
    }

    public WebSettingsConfigurator setZoomControlsVisible(boolean visible) {
        settings.setDisplayZoomControls(visible);
        return this;
    }

    public WebSettingsConfigurator setLoadWithOverview(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
        return this;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public WebSettingsConfigurator setSavePasswordEnabled(boolean save) {
        settings.setSavePassword(save);
        return this;
    }

    public WebSettingsConfigurator setWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
        return this;
    }

    public WebSettingsConfigurator setJavaScriptEnabled(boolean enable) {
        settings.setJavaScriptEnabled(enable);
        return this;
    }

    /**
     * Changes only the WebSettings flag; the fileAccessFromFiles field is separate and stays as it
     * was.
     */
    public WebSettingsConfigurator setFileAccessFromFileUrls(boolean enable) {
        settings.setAllowFileAccessFromFileURLs(enable);
        return this;
    }

    public WebSettingsConfigurator setDomStorageEnabled(boolean enable) {
        settings.setDomStorageEnabled(enable);
        return this;
    }

    public WebSettingsConfigurator setGeolocationEnabled(boolean enable) {
        settings.setGeolocationEnabled(enable);
        return this;
    }

    public WebSettingsConfigurator setJavaScriptOpenWindows(boolean enable) {
        settings.setJavaScriptCanOpenWindowsAutomatically(enable);
        return this;
    }

    public WebSettingsConfigurator setUserAgent(String agent) {
        settings.setUserAgentString(agent);
        return this;
    }

    public String getUserAgent() {
        // Reads the live settings, so after construction this already ends in " dzhapp".
        return settings.getUserAgentString();
    }

    public WebSettingsConfigurator setCacheMode(int cacheMode) {
        settings.setCacheMode(cacheMode);
        return this;
    }

    public WebSettingsConfigurator setMixedContentMode(int mode) {
        // Mixed content mode is set only from LOLLIPOP on; earlier versions skip the call and keep
        // their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(mode);
        }
        return this;
    }

    public boolean isRecoverable() {
        return recoverable;
    }

    /**
     * Only stored here, false by default.
     */
    public WebSettingsConfigurator setRecoverable(boolean recoverable) {
        this.recoverable = recoverable;
        return this;
    }
}
