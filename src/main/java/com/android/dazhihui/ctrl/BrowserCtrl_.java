/*
 * Configures a supplied WebView with JavaScript and zoom enabled, loads a starting URL, and routes
 * link clicks and page progress through the application. Every link is intercepted: telephone
 * links open the dialer only for one configured number, and other links are handed to
 * Functions.goNextUrl with the base of the current page's URL. Page start, finish and progress
 * updates are forwarded to whichever ProgressCtrl is currently stored.
 */
package com.android.dazhihui.ctrl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.wml.Tools;

public class BrowserCtrl_ {

	private WindowsManager application;

	private Rectangle rect;

	private WebView webView;

	ProgressDialog m_Dialog;

	private WebViewClient webViewClient;

	private ProgressCtrl progressCtrl;

	public BrowserCtrl_(Context context, WebView layout, ProgressCtrl p,
			String url) {
		webView = layout;
		// The context must be a WindowsManager, since it is cast here and later used to start
		// activities.
		application = (WindowsManager) context;
		progressCtrl = p;
		final String tel = application.getString(R.string.browser_tel);
		final String number = application.getString(R.string.browserphonenumber);

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.loadUrl(url);

		webViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links with the tel prefix other than the configured number are swallowed without
				// any action.
				if (url.startsWith(tel)) {
					if (url.equals(number)) {
						Uri telUri = Uri.parse(url);
						Intent returnIt = new Intent(Intent.ACTION_DIAL, telUri);
						application.startActivity(returnIt);
					}
				} else {
					String l = view.getOriginalUrl();
					l = Tools.GetURLBase(l);
					Functions.goNextUrl(application, webView, url, l);
				}
				// Returning true stops the WebView from loading the link itself, so navigation
				// happens only through the branches above.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Functions.Log("start ");
				progressCtrl.start();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Functions.Log("end ");
				progressCtrl.end();
			}

		};
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				progressCtrl.setProgress(progress);
			}
		});
		webView.setWebViewClient(webViewClient);
	}

	/**
	 * The callbacks read this field when they fire, so a replacement takes effect on the next
	 * progress event.
	 */
	public void setProgress(ProgressCtrl p) {
		progressCtrl = p;
	}

	public void setRect(Rectangle rect) {
		this.rect = rect;
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				rect.getWidth(), rect.getHeight());
		webView.setLayoutParams(layout);
		layout.setMargins(rect.x, rect.y, 0, 0);
	}

	public void gotoUrl(String url) {
		webView.loadUrl(url);
	}
}
