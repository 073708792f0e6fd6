/*
 * Sets up every instance the same way in its constructor. Settings go through a
 * WebSettingsConfigurator, page, chrome and download events go to this package's client classes,
 * and the TouchEventIntercept and DzhAppJs interfaces are registered. Listener registration
 * funnels into one WebViewListenerManager, which the client classes read back through
 * getListenerInfo, and loadUrl itself is routed through that manager. A UIHandler built with the
 * view carries work requested by the page and serves as the music view for playback callbacks.
 * destroy releases the settings helper and the listeners, then marks the view so callers can test
 * hasDestory.
 */
package com.android.dazhihui.ui.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.huixinhome.MyFloatButtomManager;
import com.android.dazhihui.ui.huixinhome.MyWebViewShareManager;
import com.android.dazhihui.ui.widget.SelfStockRefreshLayout;
import com.android.dazhihui.util.WBH5FaceVerifySDK;
import com.pelnotra.IMusicView;

/**
 * Serves as the scroll-edge source for SelfStockRefreshLayout through scrollTop and scrollBottom.
 */
public class DzhWebView extends WebView implements SelfStockRefreshLayout.ScrollEdgeCallback {

	public static final int FILECHOOSER_RESULTCODE = 2456;
	public static final int FILECHOOSER_RESULTCODE1 = 2457;

	/**
	 * Pending file-chooser callbacks, one for a single Uri and one for an array, and the captured
	 * media Uri are only stored on the view, so code elsewhere can reach them through the getters
	 * below.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> uploadMessages;
	private Uri mCapturedMedia;

	private WebViewJsAndAndroid mWebViewJsAndAndroid;
	private UIHandler handler;
	private WebSettingsConfigurator webViewParams;
	/**
	 * One manager per view holds every listener; being final, the client classes and loadUrl
	 * always reach the same instance.
	 */
	private final WebViewListenerManager listenerInfo = new WebViewListenerManager();
	/**
	 * Set only at the end of destroy and never cleared.
	 */
	private boolean hasDestory = false;

	public DzhWebView(Context context) {
		super(context);
		// The container shows through until the page paints.
		setBackgroundColor(Color.TRANSPARENT);
		configWebview();
	}

	public DzhWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
		configWebview();
	}

	public DzhWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setBackgroundColor(Color.TRANSPARENT);
		configWebview();
	}

	/**
	 * Order matters: the handler exists before the clients are attached, and the user agent is
	 * read before the settings configurator is built, so the recorded string is whatever the
	 * settings held at that point.
	 */
	private void configWebview() {
		handler = new UIHandler(this);
		initUserAgent();
		webViewParams = new WebSettingsConfigurator(getSettings());
		setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		setWebViewClient(new DzhWebViewClient());
		setWebChromeClient(new DzhWebChromeClient(this));
		setDownloadListener(new DzhDownloadListener(this));
		WBH5FaceVerifySDK.getInstance().setWebViewSettings(this, DzhApplication.getAppInstance().getApplicationContext());
		// 注册触摸事件拦截的 JS 接口
		addJavascriptInterface(new ParentTouchJsBridge(this), "TouchEventIntercept");
		// The bridge gets its back reference to this view before it is exposed to pages under
		// DzhAppJs.
		mWebViewJsAndAndroid = new WebViewJsAndAndroid();
		mWebViewJsAndAndroid.setWebView(this);
		addJavascriptInterface(mWebViewJsAndAndroid, "DzhAppJs");
		// Runs after this view's own interfaces are added and drops the three listed names from
		// the page's JavaScript bridge.
		removeJavascriptInterfaceFlaw();
		// A pending share url is handed to the bridge once it exists; the applets url wins and is
		// left in place, while the other manager's url is cleared after use, so only the next view
		// built picks it up.
		if (MyFloatButtomManager.getInstance().isSearchApplets() && !TextUtils.isEmpty(MyFloatButtomManager.getInstance().getShareUrl())) {
			mWebViewJsAndAndroid.callMyWebViewShare(MyFloatButtomManager.getInstance().getShareUrl());
		} else if (!TextUtils.isEmpty(MyWebViewShareManager.getInstance().getShare_url())) {
			mWebViewJsAndAndroid.callMyWebViewShare(MyWebViewShareManager.getInstance().getShare_url());
			MyWebViewShareManager.getInstance().setShare_url(null);
		}
	}

	private void removeJavascriptInterfaceFlaw() {
		removeJavascriptInterface("searchBoxJavaBridge_");
		removeJavascriptInterface("accessibility");
		removeJavascriptInterface("accessibilityTraversal");
	}

	/**
	 * The bridge is created in every constructor, so it is never null here.
	 */
	public void setTitleView(View titleView) {
		mWebViewJsAndAndroid.setTitle(titleView);
	}

	/**
	 * 是否已滚动到顶部
	 */
	@Override
	public boolean scrollTop() {
		// True only when the content is unscrolled and the view has not been moved above its
		// parent; scrollY 0 with getTop -10 gives false.
		return getScrollY() == 0 && getTop() >= 0;
	}

	/**
	 * Always false, so this view never reports a bottom edge to the refresh layout.
	 */
	@Override
	public boolean scrollBottom() {
		return false;
	}

	/**
	 * While the configurator's fileAccessFromFiles flag is set, each touch asks the ancestors not
	 * to intercept before the event is handled as usual.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (webViewParams.fileAccessFromFiles) {
			requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Reports horizontal scrollability whenever pageCacheEnabled is set, even if the page cannot
	 * scroll that way.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		return super.canScrollHorizontally(direction) || webViewParams.pageCacheEnabled;
	}

	/**
	 * Null or empty urls are ignored; any other url is not loaded here but passed with this view
	 * to the manager's interceptUrls, which decides what happens.
	 */
	@Override
	public void loadUrl(String url) {
		if (TextUtils.isEmpty(url)) return;
		listenerInfo.interceptUrls(url, this);
	}

	/**
	 * The callback set here is the one UIHandler fetches with getCallback when it forwards a url
	 * to a close listener.
	 */
	public void setOnCloseWebViewListener(OnCloseWebViewListener closeWebViewListener) {
		listenerInfo.setCallback(closeWebViewListener);
	}


	public void addOnCloseWebViewListener(OnCloseWebViewListener closeWebViewListener) {
		listenerInfo.addCallback(closeWebViewListener);
	}

	public void removeOnCloseWebViewListener(OnCloseWebViewListener closeWebViewListener) {
		listenerInfo.removeCallback(closeWebViewListener);
	}


	public void addOnProgressChangeListener(OnProgressChangeListener progressListener) {
		listenerInfo.addProgressListener(progressListener);
	}

	public void removeWebViewProgressChangeListener(OnProgressChangeListener progressListener) {
		listenerInfo.removeProgressListener(progressListener);
	}

	public void addOnPageListener(OnPageListener pageListener) {
		listenerInfo.addPageListener(pageListener);
	}

	public void removeOnPageListener(OnPageListener pageListener) {
		listenerInfo.removePageListener(pageListener);
	}

	public void addOnReceiveTitleListener(OnReceiveTitleListener titleListener) {
		listenerInfo.addTitleListener(titleListener);
	}

	public void removeOnReceiveTitleListener(OnReceiveTitleListener titleListener) {
		listenerInfo.removeTitleListener(titleListener);
	}

	/**
	 * One adapter can serve page, progress, title and url-override events as the manager's main
	 * listener.
	 */
	public void setWebViewLoadListener(WebViewListenerAdapter webViewLoadListener) {
		listenerInfo.setMainListener(webViewLoadListener);
	}

	public void addOnLoadUrlListener(OnLoadUrlListener urlListener) {
		listenerInfo.addUrlInterceptor(urlListener);
	}

	public void removeOnLoadUrlListener(OnLoadUrlListener urlListener) {
		listenerInfo.removeUrlInterceptor(urlListener);
	}

	/**
	 * The interpretor flag is passed unchanged to the manager's addUrlHandler.
	 */
	public void addUrlLoadListener(OnUrlLoadListener urlListener, boolean interpretor) {
		listenerInfo.addUrlHandler(urlListener, interpretor);
	}

	public void removeUrlLoadListener(OnUrlLoadListener urlListener) {
		listenerInfo.removeUrlHandler(urlListener);
	}

	@NonNull
	public final WebSettingsConfigurator getWebViewParams() {
		return webViewParams;
	}

	public ValueCallback<Uri> getUploadMessage() {
		return mUploadMessage;
	}

	public void setUploadMessage(ValueCallback<Uri> mUploadMessage) {
		this.mUploadMessage = mUploadMessage;
	}

	public ValueCallback<Uri[]> getUploadMessages() {
		return uploadMessages;
	}

	public void setUploadMessages(ValueCallback<Uri[]> uploadMessages) {
		this.uploadMessages = uploadMessages;
	}

	public Uri getCapturedMedia() {
		return mCapturedMedia;
	}

	public void setCapturedMedia(Uri mCapturedMedia) {
		this.mCapturedMedia = mCapturedMedia;
	}

	@NonNull
	UIHandler getUIHandler() {
		return handler;
	}

	/**
	 * Returns the same UIHandler as getUIHandler, seen through IMusicView, so playback callbacks
	 * land in it.
	 */
	@NonNull
	public IMusicView getIMusicView() {
		return handler;
	}

	@NonNull
	WebViewListenerManager getListenerInfo() {
		return listenerInfo;
	}

	public boolean hasDestory() {
		return hasDestory;
	}

	/**
	 * The platform view is destroyed first, then the settings helper is released and the listeners
	 * reset; hasDestory turns true only after all three.
	 */
	@Override
	public void destroy() {
		super.destroy();
		webViewParams.release();
		listenerInfo.reset();
		hasDestory = true;
	}

	/**
	 * Exceptions from the superclass are printed and swallowed here, in clearHistory and in
	 * setOverScrollMode, so they never reach the caller.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		try {
			super.onScrollChanged(l, t, oldl, oldt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clearHistory() {
		try {
			super.clearHistory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setOverScrollMode(int mode) {
		try {
			super.setOverScrollMode(mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs once per process: the first instance reads the default user agent and stores it in
	 * AppPreferences, and later instances find the static field set and skip.
	 */
	private void initUserAgent() {
		if (userAgent == null) {
			userAgent = getSettings().getUserAgentString();
			AppPreferences.setUserAgent(userAgent);
		}
	}

	/**
	 * Shared by all instances, so the user agent is read only once.
	 */
	private static String userAgent;

	/**
	 * No-op base for setWebViewLoadListener, so subclasses override only the events they need; the
	 * default shouldOverrideUrlLoading returns false and so does not claim the url.
	 */
	public static class WebViewListenerAdapter implements OnPageListener, OnProgressChangeListener, OnReceiveTitleListener, OnUrlLoadListener {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {

		}

	}

	public interface OnCloseWebViewListener {
		void onCloseWebView(String contents);
	}

	public interface OnProgressChangeListener {
		void onProgressChanged(WebView view, int newProgress);
	}

	public interface OnPageListener {
		void onPageStarted(WebView view, String url, Bitmap favicon);

		void onPageFinished(WebView view, String url);
	}

	public interface OnReceiveTitleListener {
		void onReceivedTitle(WebView view, String title);
	}

	public interface OnUrlLoadListener {
		boolean shouldOverrideUrlLoading(WebView view, String url);
	}

	/**
	 * Registered through addOnLoadUrlListener; unlike OnUrlLoadListener it receives the DzhWebView
	 * itself rather than a plain WebView.
	 */
	public interface OnLoadUrlListener {
		boolean shouldInterceptUrl(String url, DzhWebView webview);
	}

}
