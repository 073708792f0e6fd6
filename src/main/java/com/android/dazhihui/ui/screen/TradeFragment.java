package com.android.dazhihui.ui.screen;

/**
 * Base of the pages of the trading screens; they show adverts like the other pages.
 */
public class TradeFragment extends AdvertBaseFragment {

	/** 交易页面的提示以编号给出：1 为请求超时，9 为网络异常；其余为文字资源 */
	@Override
	public void showToast(int code) {
		if (code == 1) {
			showToast("　　网络连接超时，请重试。");
		} else if (code == 9) {
			showToast("　　网络连接异常，请重试。");
		} else {
			super.showToast(code);
		}
	}
}
