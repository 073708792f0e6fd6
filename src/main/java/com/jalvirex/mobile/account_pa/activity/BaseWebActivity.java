/*
 * Activity base that keeps the hosted page's BaseWebView in a field for subclasses.
 */
package com.jalvirex.mobile.account_pa.activity;

import com.pingan.core.happy.webview.BaseWebView;

/**
 * 承载开户 H5 页面的界面：持有页面的 KHWebView
 */
public class BaseWebActivity extends BaseActivitry {

	protected BaseWebView mWebView;
}
