/*
 * On every resume, calls connect0SucessedListener if TradePacketCodec already holds a session tag.
 * The base hook does nothing, so a subclass overrides it to send its first request.
 */
package com.android.dazhihui.ui.delegate.newtrade.screen;

import com.android.dazhihui.ui.delegate.newtrade.crypto.TradePacketCodec;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

/**
 * 新版交易页面的基类。页面回到前台时若新版交易的会话已建立，调 connect0SucessedListener，
 * 页面据此发出首次请求。
 */
public class NewTradeBaseFragment extends DelegateBaseFragment {

	@Override
	public void onResume() {
		super.onResume();
		if (TradePacketCodec.getSessionTag() != null) {
			connect0SucessedListener();
		}
	}

	/** 新版交易的会话已建立 */
	public void connect0SucessedListener() {
	}
}
