// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: hands back the framework's web views when a page is done with them.
package com.android.thinkive.framework;

import com.android.thinkive.framework.view.MyWebView;

public class WebViewManager {

	private static final WebViewManager INSTANCE = new WebViewManager();

	public static WebViewManager getInstance() {
		return INSTANCE;
	}

	/** Frees a web view that is not kept for reuse. */
	public void releaseWebView(MyWebView webView) {
		if (!webView.isPersistence()) {
			webView.destroy();
		}
	}
}
