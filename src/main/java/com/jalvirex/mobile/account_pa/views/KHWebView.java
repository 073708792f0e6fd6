package com.jalvirex.mobile.account_pa.views;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.core.happy.webview.BaseWebView;

/**
 * 开户页面的 WebView：即框架的 BaseWebView（脚本回调 callJSDirectly 等）
 */
public class KHWebView extends BaseWebView {

	public KHWebView(Context context) {
		super(context);
	}

	public KHWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
