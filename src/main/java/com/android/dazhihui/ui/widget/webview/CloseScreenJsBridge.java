/*
 * Exposes a JavaScript method that lets a page close the activity hosting it, unless that activity
 * is MainScreen.
 */
package com.android.dazhihui.ui.widget.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.android.dazhihui.ui.screen.stock.MainScreen;

public class CloseScreenJsBridge {

    private Activity activity;

    public CloseScreenJsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called from page script; a null activity or a MainScreen is left open.
     */
    @JavascriptInterface
    public void closeSJKH() {
        if (activity != null) {
            if (!(activity instanceof MainScreen)) {
                activity.finish();
            }
        }
    }
}
