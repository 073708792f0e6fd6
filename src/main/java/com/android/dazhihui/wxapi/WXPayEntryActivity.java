/*
 * Activity that receives WeChat payment results. The listener registered through setListener
 * before paying gets handlesuccess or handlefailure, and the activity closes after any response.
 * The listener is static and is used up by the first pay response, so each payment needs its own
 * setListener call.
 */
package com.android.dazhihui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.util.DzhRechargeManager.DzhRechargeCallBackListener;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：把支付结果交给发起支付时登记的监听（DzhRechargeManager），然后关闭。
 * 替身（stand-in）：商户号为占位值，微信支付不会完成
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static DzhRechargeCallBackListener sListener;

	private IWXAPI api;

	/** 登记本次支付结果的监听 */
	public static void setListener(DzhRechargeCallBackListener listener) {
		sListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WXEntryActivity.wxAppId);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/** errCode 为 0 时支付成功，其余（取消、失败）为失败 */
	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// The listener is taken and cleared before it is called, so a repeated pay response
			// reaches no one. Responses of other types leave the listener in place.
			DzhRechargeCallBackListener listener = sListener;
			sListener = null;
			if (listener != null) {
				if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
					listener.handlesuccess();
				} else {
					listener.handlefailure();
				}
			}
		}
		finish();
	}
}
