// Plain stand-in for an app-performance analytics SDK's web view monitor (com.networkbench), which no
// registry serves: measures nothing.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;

public class NBSWebChromeClient {

	public static void initJSMonitor(WebView view, int newProgress) {
	}
}
