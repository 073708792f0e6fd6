/*
 * Activity that the WeChat SDK opens to deliver its callbacks. It builds an IWXAPI for wxAppId,
 * passes the launching intent and any later one to handleIntent with itself as the handler,
 * ignores requests, and closes as soon as any response arrives.
 */
package com.android.dazhihui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页：微信按"包名.wxapi.WXEntryActivity"回到本应用，收到回调后关闭。
 * 替身（stand-in）：应用号为占位值，微信登录不会完成
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/** 微信开放平台的应用号与商户号 */
	public static String wxAppId = "WX_APP_ID_PLACEHOLDER";
	public static String wxPartnerId = "WX_PARTNER_ID_PLACEHOLDER";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, wxAppId);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest callback before that callback is
		// handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		finish();
	}
}
