/*
 * Process-wide entry point that, on creation, publishes itself as a static instance and then
 * initializes settings, the inner cache, activity tracking, push, the ad cache and the network
 * manager in that order, then registers a receiver for connectivity changes. Other code reaches it
 * through getAppInstance(), which returns null until onCreate has run. The accessors fall back to
 * fresh defaults when tracking is missing. onExitApp ties the pieces together by saving usage
 * time, finishing open activities and disconnecting the network.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.receiver.NetworkConnectivityReceiver;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.storage.cache.InnerCacheManager;
import com.android.dazhihui.ui.widget.adv.cache.AdvCacheManager;
import com.android.dazhihui.util.ForegroundCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序的Application：启动时初始化设置、内部缓存、前后台跟踪、推送管理、广告缓存与网络管理
 */
public class DzhApplication extends Application {

	private static DzhApplication appInstance;

	private InnerCacheManager innerCacheMgr;

	private ForegroundCallbacks foregroundCallbacks;

	public static DzhApplication getAppInstance() {
		return appInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the managers below are initialized, so any of them that call
		// getAppInstance() during init get this instance rather than null.
		appInstance = this;
		AppSettings2.getInstance().init(this);
		innerCacheMgr = new InnerCacheManager(this);
		foregroundCallbacks = ForegroundCallbacks.init(this);
		PushManager.getInstance().init(this);
		AdvCacheManager.getInstance().init(this);
		NetworkManager.getInstance().start();
		// 网络断开与恢复：更新网络状态并让推送重连
		registerReceiver(new NetworkConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public InnerCacheManager getInnerCacheMgr() {
		// Recreates the cache if onCreate has not assigned it yet, so callers never receive null.
		if (innerCacheMgr == null) {
			innerCacheMgr = new InnerCacheManager(this);
		}
		return innerCacheMgr;
	}

	/** 启动以来创建过的界面数 */
	public int getLunchActivityCount() {
		// Returns 0 when activity tracking was never set up, for example before onCreate.
		return foregroundCallbacks == null ? 0 : foregroundCallbacks.getLunchActivityCount();
	}

	/** 当前存在的界面 */
	public List<Activity> getActivityList() {
		return foregroundCallbacks == null ? new ArrayList<Activity>() : foregroundCallbacks.getActivityList();
	}

	/** 启动后台服务 */
	public void startService() {
		// Any exception from starting the service is printed and swallowed, so onPermissionGranted
		// still goes on to reInitPush.
		try {
			startService(new Intent(this, DzhService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 权限到手后启动后台服务并重新注册推送 */
	public void onPermissionGranted() {
		startService();
		reInitPush();
	}

	/** 重新发出推送注册 */
	public void reInitPush() {
		PushManager.getInstance().checkPushState();
	}

	/** 退出程序：保存统计、关闭全部界面、断开行情 */
	public void onExitApp() {
		AppSettings2.getInstance().saveUsageTime();
		// Loops over a copy, so the loop is unaffected if the tracked list changes as activities
		// finish.
		for (Activity activity : new ArrayList<Activity>(getActivityList())) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		NetworkManager.getInstance().disconnect();
	}
}
