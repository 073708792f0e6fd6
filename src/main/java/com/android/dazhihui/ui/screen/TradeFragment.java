package com.android.dazhihui.ui.screen;

/**
 * Base of the pages of the trading screens; they show adverts like the other pages.
 */
public class TradeFragment extends AdvertBaseFragment {

	/** 交易页面的提示以编号给出：1 为请求超时，9 为网络异常；其余为文字资源 */
	@Override
	public void showToast(int code) {
		String tip = tipOf(code);
		if (tip != null) {
			showToast(tip);
		} else {
			super.showToast(code);
		}
	}

	/** 交易提示编号的文字：1 为请求超时，9 为网络异常；其余编号为 null */
	public static String tipOf(int code) {
		if (code == 1) {
			return "　　网络连接超时，请重试。";
		} else if (code == 9) {
			return "　　网络连接异常，请重试。";
		}
		return null;
	}
}
