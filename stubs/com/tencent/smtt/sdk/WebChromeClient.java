// Stands in for the X5 chrome client. forView makes the android.webkit.WebChromeClient that the
// system web view calls; it hands the page's dialogs, progress, title and window events on to
// these methods. Each default does what the system client's default does.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Chrome client whose methods an app overrides. The page reaches them only through the system
 * client that forView builds.
 */
public class WebChromeClient {

    /**
     * Empty here, whereas X5's version gives the chooser mode, the accept types and a createIntent
     * helper.
     */
    public abstract static class FileChooserParams {
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsTimeout() {
        return true;
    }

    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize,
            long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
    }

    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
    }

    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    public void getVisitedHistory(ValueCallback<String[]> callback) {
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    public void onCloseWindow(WebView window) {
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    }

    public void onGeolocationPermissionsHidePrompt() {
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedIcon(WebView view, Bitmap icon) {
    }

    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onRequestFocus(WebView view) {
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return false;
    }

    /**
     * The system client built here forwards no call to onShowFileChooser, onShowCustomView or
     * onGeolocationPermissionsShowPrompt, so overrides of those are never reached, whereas X5
     * calls them. Each forwarded call passes the X5 WebView given to forView, not the system view
     * v, and wraps the system result objects so a handler can confirm or cancel through them.
     */
    android.webkit.WebChromeClient forView(final WebView view) {
        return new android.webkit.WebChromeClient() {
            @Override
            public boolean onJsPrompt(android.webkit.WebView v, String url, String message, String defaultValue,
                    android.webkit.JsPromptResult result) {
                return WebChromeClient.this.onJsPrompt(view, url, message, defaultValue, new JsPromptResult(result));
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView v, String url, String message, android.webkit.JsResult result) {
                return WebChromeClient.this.onJsAlert(view, url, message, new JsResult(result));
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView v, String url, String message, android.webkit.JsResult result) {
                return WebChromeClient.this.onJsConfirm(view, url, message, new JsResult(result));
            }

            @Override
            public boolean onJsBeforeUnload(android.webkit.WebView v, String url, String message,
                    android.webkit.JsResult result) {
                return WebChromeClient.this.onJsBeforeUnload(view, url, message, new JsResult(result));
            }

            @Override
            public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
                return WebChromeClient.this.onConsoleMessage(new ConsoleMessage(consoleMessage));
            }

            @Override
            public boolean onCreateWindow(android.webkit.WebView v, boolean isDialog, boolean isUserGesture,
                    Message resultMsg) {
                return WebChromeClient.this.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onCloseWindow(android.webkit.WebView v) {
                WebChromeClient.this.onCloseWindow(view);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                WebChromeClient.this.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onHideCustomView() {
                WebChromeClient.this.onHideCustomView();
            }

            @Override
            public void onProgressChanged(android.webkit.WebView v, int newProgress) {
                WebChromeClient.this.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedIcon(android.webkit.WebView v, Bitmap icon) {
                WebChromeClient.this.onReceivedIcon(view, icon);
            }

            @Override
            public void onReceivedTouchIconUrl(android.webkit.WebView v, String url, boolean precomposed) {
                WebChromeClient.this.onReceivedTouchIconUrl(view, url, precomposed);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView v, String title) {
                WebChromeClient.this.onReceivedTitle(view, title);
            }

            @Override
            public void onRequestFocus(android.webkit.WebView v) {
                WebChromeClient.this.onRequestFocus(view);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                return WebChromeClient.this.getDefaultVideoPoster();
            }

            @Override
            public void getVisitedHistory(android.webkit.ValueCallback<String[]> callback) {
                WebChromeClient.this.getVisitedHistory(callback == null ? null : callback::onReceiveValue);
            }
        };
    }
}
