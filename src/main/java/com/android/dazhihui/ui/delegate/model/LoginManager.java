/*
 * Logs the trade session out after a stretch of inactivity. Each isExpired call records the time
 * of a trade action. Once the gap since the previous call exceeds DelegateDataBase.TRADE_WAIT
 * minutes, it calls signOut, which ends both trade generations and returns the UI to login. One
 * shared instance holds the last-active time and the application context.
 */
package com.android.dazhihui.ui.delegate.model;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.trade.n.Protector;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.screen.TradeMainFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.stock.MainScreen;

/**
 * 交易登录的超时保护：交易界面超过 DelegateDataBase.TRADE_WAIT 分钟没有操作（查询登录状态）即视为超时，
 * 超时后两代交易都退出，提示重新登录，交易页签换回登录页，老版交易画面都关闭。
 */
public class LoginManager {

	private static LoginManager sInstance;

	public static synchronized LoginManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LoginManager();
		}
		// Each non-null context replaces the stored one with its application context, so the Toast
		// in signOut does not hold an activity.
		if (context != null) {
			sInstance.mContext = context.getApplicationContext();
		}
		return sInstance;
	}

	private long mLastActive;
	private Context mContext;

	/** 是否已超时（超时即退出交易）；未超时则记下这次操作的时间 */
	public synchronized boolean isExpired() {
		// With no session the timer is cleared, so the first check after a new login starts fresh
		// instead of timing out.
		if (!TradeHelper.isLoggedIn()) {
			mLastActive = 0;
			return false;
		}
		long now = System.currentTimeMillis();
		// For example, TRADE_WAIT 10 gives a 600000 ms limit: last active at t and a check at t +
		// 600001 signs out. A TRADE_WAIT of zero or less never times out.
		if (mLastActive != 0 && DelegateDataBase.TRADE_WAIT > 0
				&& now - mLastActive > DelegateDataBase.TRADE_WAIT * 60L * 1000L) {
			mLastActive = 0;
			signOut();
			return true;
		}
		mLastActive = now;
		return false;
	}

	/** 是否需要重新登录：交易已超时 */
	public boolean isLogin() {
		// Calling it also refreshes the last-active time when not expired.
		return isExpired();
	}

	/**
	 * 交易超时：本代与老版交易都退出，提示重新登录；老版交易画面（trade 包）都关闭，主界面的交易页签在前台时换回登录页。
	 */
	public void signOut() {
		mLastActive = 0;
		Protector.getInstance().done();
		com.android.dazhihui.trade.n.TradeHelper.clear();
		TradeHelper.logout();
		AccountManager.getInstance().logout();
		if (mContext != null) {
			Toast.makeText(mContext, "交易超时，请重新登录。", Toast.LENGTH_SHORT).show();
		}
		// Loops over a copy, so screens that leave Globe.ViewContainer while finishing do not
		// disturb the loop.
		for (WindowsManager screen : new java.util.ArrayList<WindowsManager>(Globe.ViewContainer)) {
			if (screen.getClass().getName().startsWith("com.android.dazhihui.trade.")) {
				screen.finish();
			}
		}
		Activity top = PushManager.getInstance().getCurrentActivity();
		if (top instanceof MainScreen && ((MainScreen) top).getMainContainer() != null) {
			BaseFragment tab = ((MainScreen) top).getMainContainer().getCurrentFragment();
			if (tab instanceof TradeMainFragment) {
				((TradeMainFragment) tab).exitwt();
			}
		}
	}
}
