// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: an activity that shows one web page, under an optional title bar.
package com.android.thinkive.framework.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.view.MyWebView;

public abstract class BaseWebActivity extends Activity {

	private LinearLayout mRoot;
	private MyWebView mWebView;

	/** The name that the page's module goes by. */
	public abstract String returnWebViewName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		returnWebViewName();
		mRoot = new LinearLayout(this);
		mRoot.setOrientation(LinearLayout.VERTICAL);
		mWebView = new MyWebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mRoot.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(mRoot);
	}

	public WebView getWebView() {
		return mWebView;
	}

	public void loadUrl(String url) {
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	/** Shows the view as a title bar above the page. */
	public void setTitleBar(View titleBar) {
		mRoot.addView(titleBar, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Messages for the page are not delivered: no page script takes them here. */
	public void sendMessageToH5(AppMessage appMessage) {
	}
}
