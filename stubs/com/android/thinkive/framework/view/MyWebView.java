// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: the framework's web view, which may be kept for reuse.
package com.android.thinkive.framework.view;

import android.content.Context;
import android.webkit.WebView;

public class MyWebView extends WebView {

	private boolean mIsPersistence;

	public MyWebView(Context context) {
		super(context);
	}

	public void setIsPersistence(boolean isPersistence) {
		mIsPersistence = isPersistence;
	}

	public boolean isPersistence() {
		return mIsPersistence;
	}
}
