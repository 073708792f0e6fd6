/*
 * Web view container that always uses the platform WebView. It places a YTWWebview in the
 * activity's webviewlayout and forwards navigation, loading, history, scroll and size calls
 * straight to it. There is no init guard, so findViewById_init must run before any method that
 * uses the view. Loads clear cache and history first, as in FixWebViewContainers.
 */
package com.ralviro.sdk.core.webview;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.ralviro.sdk.R;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.webview.interf.IWebViewContainers;

import java.util.Map;

public class WebViewContainers implements IWebViewContainers {


	protected YTWWebview originalWebView;

	/**
	 * The webviewlayout found at init; returned by getWebviewlayout.
	 */
	private RelativeLayout view;
	protected IBoxCore box;

	@Override
	public void goBack() {
		originalWebView.goBack();
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		clearCache();
		SensorsDataAutoTrackHelper.loadUrl(originalWebView, url, additionalHttpHeaders);
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data,
									String mimeType, String encoding, String historyUrl) {
		SensorsDataAutoTrackHelper.loadDataWithBaseURL(originalWebView, baseUrl, data, mimeType, encoding, historyUrl);
	}

	@Override
	public void loadUrl(String url) {
		clearCache();
		SensorsDataAutoTrackHelper.loadUrl(originalWebView, url);
	}

	@Override
	public void callback(String callbackStr) {
		// No cache clearing here, so delivering a callback leaves history in place.
		SensorsDataAutoTrackHelper.loadUrl(originalWebView, callbackStr);
	}

	@Override
	public String getUrl() {
		return originalWebView.getUrl();
	}

	@Override
	public void findViewById_init(IBoxCore box) {
		// Unlike FixWebViewContainers, this does not empty the layout first, so each call adds
		// another view and originalWebView points at the newest one. The view is attached before
		// init(box) runs.
		this.box = box;
		this.view = (RelativeLayout) box.getActivity().findViewById(R.id.webviewlayout);
		originalWebView = new YTWWebview(box.getContext());
		ViewGroup.LayoutParams webview_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		view.addView(originalWebView, webview_params);
		originalWebView.init(box);
	}

	@Override
	public boolean canGoBack() {
		return originalWebView.canGoBack();
	}

	@Override
	public void clearHistory() {
		originalWebView.clearHistory();
	}

	@Override
	public int getScrollY() {
		return originalWebView.getScrollY();
	}

	@Override
	public int getScrollX() {
		return originalWebView.getScrollX();
	}

	@Override
	public int getMeasuredWidth() {
		return originalWebView.getMeasuredWidth();
	}

	@Override
	public int getMeasuredHeight() {
		return originalWebView.getMeasuredHeight();
	}

	@Override
	public int getContentHeight() {
		return originalWebView.getContentHeight();
	}

	@Override
	public int getHeight() {
		return originalWebView.getHeight();
	}

	@Override
	public float getScale() {
		return originalWebView.getScale();
	}

	@Override
	public RelativeLayout getWebviewlayout() {
		return view;
	}

	@Override
	public WebviewType getWebViewType() {
		// Fixed value; setWebViewType leaves it unchanged.
		return WebviewType.webkit;
	}

	@Override
	public void setWebViewType(WebviewType webViewType) {

	}

	@Override
	public void reload() {
		originalWebView.reload();

	}

	@Override
	public void clearCache() {
		originalWebView.clearCache(true);
		originalWebView.clearHistory();
		originalWebView.clearFormData();
	}

	@Override
	public void setVisiable(int visiable) {
		originalWebView.setVisibility(visiable);

	}

	@Override
	public void getWindowVisibleDisplayFrame(Rect r) {
		originalWebView.getWindowVisibleDisplayFrame(r);
	}

	@Override
	public void setPosY(int posY) {
		// Sets only the top margin, to posY pixels, and zeroes the others. The cast holds because
		// the view sits in a RelativeLayout.
		RelativeLayout.LayoutParams webviewParms = (RelativeLayout.LayoutParams) originalWebView.getLayoutParams();
		webviewParms.setMargins(0, posY, 0, 0);
		originalWebView.setLayoutParams(webviewParms);
	}


	@Override
	public void loadIndexHtml(IBoxCore box, String url, String pagepath, Map<String, String> options) {

	}

}
