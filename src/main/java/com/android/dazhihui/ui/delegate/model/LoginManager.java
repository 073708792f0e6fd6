package com.android.dazhihui.ui.delegate.model;

import android.content.Context;

import com.android.dazhihui.storage.database.DelegateDataBase;

/**
 * 交易登录的超时保护：交易界面超过 DelegateDataBase.TRADE_WAIT 分钟没有操作（查询登录状态）即视为超时，
 * 超时后退出交易。
 */
public class LoginManager {

	private static LoginManager sInstance;

	public static synchronized LoginManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LoginManager();
		}
		return sInstance;
	}

	private long mLastActive;

	/** 是否已超时；未超时则记下这次操作的时间 */
	public synchronized boolean isExpired() {
		if (!TradeHelper.isLoggedIn()) {
			mLastActive = 0;
			return false;
		}
		long now = System.currentTimeMillis();
		if (mLastActive != 0 && DelegateDataBase.TRADE_WAIT > 0
				&& now - mLastActive > DelegateDataBase.TRADE_WAIT * 60L * 1000L) {
			mLastActive = 0;
			TradeHelper.logout();
			return true;
		}
		mLastActive = now;
		return false;
	}

	/** 交易是否在登录中（未超时） */
	public boolean isLogin() {
		return !isExpired() && TradeHelper.isLoggedIn();
	}
}
