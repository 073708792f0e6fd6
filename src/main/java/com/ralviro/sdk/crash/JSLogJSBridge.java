/*
 * Receives console messages from a page as a JavaScript interface and writes them to the Android
 * log; the name helpers give the paths JSInjectUtils turns into bridge calls.
 */
package com.ralviro.sdk.crash;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class JSLogJSBridge {

    /**
     * The JavaScript name is the full class name, so the page calls it by that key, e.g.
     * window['com.ralviro.sdk.crash.JSLogJSBridge'].log.
     */
    public static final String TAG = JSLogJSBridge.class.getName();

    /**
     * Returns the class name plus ".log"; JSInjectUtils keeps only the part after the last dot.
     */
    public static String getLogName() {
        return JSLogJSBridge.class.getName() + ".log";
    }

    public static String getErrorName() {
        return JSLogJSBridge.class.getName() + ".error";
    }

    public static String getDebugName() {
        return JSLogJSBridge.class.getName() + ".debug";
    }

    public static String getWarnName() {
        return JSLogJSBridge.class.getName() + ".warn";
    }

    public static String getInfoName() {
        return JSLogJSBridge.class.getName() + ".info";
    }

    /**
     * Each call returns a new instance; the bridge keeps no state.
     */
    public static JSLogJSBridge getInstance() {
        return new JSLogJSBridge();
    }

    /**
     * Returns the same key as TAG, under which the page looks the bridge up.
     */
    public static String getJSMethodName() {
        return TAG;
    }

    /**
     * All five methods log at verbose level under TAG, so the console level is not kept in the
     * Android log.
     */
    @JavascriptInterface public void log(String msg) {
        Log.v(TAG, msg);
    }

    @JavascriptInterface public void error(String msg) {
        Log.v(TAG, msg);
    }

    @JavascriptInterface public void warn(String msg) {
        Log.v(TAG, msg);
    }

    @JavascriptInterface public void debug(String msg) {
        Log.v(TAG, msg);
    }

    @JavascriptInterface public void info(String msg) {
        Log.v(TAG, msg);
    }
}
