/*
 * Applies the WebView settings an H5 face-verification page needs, through one shared instance;
 * callers pass in their WebView, and a null view is ignored.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * H5人脸核验页面需要的WebView设置：脚本、本地存储、无需手势即可播放媒体、允许混合内容
 */
public class WBH5FaceVerifySDK {

	private static final WBH5FaceVerifySDK instance = new WBH5FaceVerifySDK();

	public static WBH5FaceVerifySDK getInstance() {
		return instance;
	}

	public void setWebViewSettings(WebView webView, Context context) {
		if (webView == null) {
			return;
		}
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setMediaPlaybackRequiresUserGesture(false);
		// Mixed-content mode exists only from API 21 (Lollipop), so older devices keep their
		// default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
	}
}
