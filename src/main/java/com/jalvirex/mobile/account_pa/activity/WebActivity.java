/*
 * Creates a BaseWebView after the superclass setup, uses it as the entire content view and stores
 * it for subclasses to load.
 */
package com.jalvirex.mobile.account_pa.activity;

import android.os.Bundle;

import com.pingan.core.happy.webview.BaseWebView;

/**
 * 整屏显示一个 KHWebView 的开户页面；子类在 onCreate 中加载地址
 */
public class WebActivity extends BaseWebActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new BaseWebView(that);
		setContentView(mWebView);
	}
}
