/*
 * Lets page script stop an enclosing MyViewPager from taking touch events away from this WebView.
 */
package com.android.dazhihui.ui.widget.webview;

import android.support.annotation.NonNull;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;

import com.android.dazhihui.ui.widget.MyViewPager;

class ParentTouchJsBridge {
    private DzhWebView webView;

    ParentTouchJsBridge(@NonNull DzhWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void preventParentTouchEvent(int action) {
        // Only action 0 is handled; it sets the flag on the nearest MyViewPager ancestor, and
        // nothing here clears it again.
        if (action == 0) {
            MyViewPager viewPager = findViewPager(webView.getParent());
            if (viewPager != null) {
                viewPager.isChildPrecedenceIntercept = true;
            }
        }
    }

    /**
     * Walks up the parent chain recursively; returns null once the root is passed with no match.
     */
    private MyViewPager findViewPager(ViewParent parent) {
        if (parent != null) {
            if (parent instanceof MyViewPager) {
                return (MyViewPager) parent;
            }
            return findViewPager(parent.getParent());
        }
        return null;
    }
}
