package com.jalvirex.mobile.account_pa.activity;

import com.jalvirex.mobile.account_pa.views.KHWebView;

/**
 * 承载开户 H5 页面的界面：持有页面的 KHWebView
 */
public class BaseWebActivity extends BaseActivitry {

	protected KHWebView mWebView;
}
