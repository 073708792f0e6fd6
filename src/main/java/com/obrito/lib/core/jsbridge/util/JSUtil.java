/*
 * Builds a javascript: URL that calls a page function with the given arguments and loads it on the
 * main thread, so callers may use it from any thread.
 */
package com.obrito.lib.core.jsbridge.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 在主线程调用页面的 JS 函数：字符串参数加引号转义，数字和布尔原样，null 为 null
 */
public class JSUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void callJSFunc(final WebView webView, String funcName, Object... args) {
        // A null WebView or empty function name does nothing and raises no error.
        if (webView == null || TextUtils.isEmpty(funcName)) {
            return;
        }
        // For example, funcName "show" with arguments 1 and "a" yields javascript:show(1,"a").
        StringBuilder js = new StringBuilder("javascript:").append(funcName).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            Object arg = args[i];
            if (arg == null) {
                js.append("null");
            } else if (arg instanceof Number || arg instanceof Boolean) {
                js.append(arg);
            } else {
                // JSONObject.quote wraps the text in double quotes and escapes quotes and
                // backslashes, so the text cannot end the argument early.
                js.append(JSONObject.quote(arg.toString()));
            }
        }
        // The script is built on the caller's thread; only loadUrl is deferred to the main thread.
        final String script = js.append(')').toString();
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }
}
