/*
 * Runs as a sticky background service that keeps the market network and both push managers
 * running. onCreate raises the two static flags and starts the network and push managers. Each
 * start command marks the service as running again and checks the push state. onDestroy lowers
 * only mStaticConnected, so init stays true once set.
 */
package com.android.dazhihui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.push.DzhCloudPushManager;
import com.android.dazhihui.push.DzhMarketCloudPushManager;
import com.android.dazhihui.push.PushManager;

/**
 * 后台服务：保持行情网络与推送注册
 */
public class DzhService extends Service {

	/** 服务已创建 */
	public static boolean init = false;

	/** 服务正在运行 */
	public static boolean mStaticConnected = false;

	@Override
	public void onCreate() {
		super.onCreate();
		init = true;
		mStaticConnected = true;
		NetworkManager.getInstance().start();
		// 推送在服务里启动，连接由resetVersions/connect发起
		DzhCloudPushManager.getInstance().start();
		DzhMarketCloudPushManager.getInstance().start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mStaticConnected = true;
		PushManager.getInstance().checkPushState();
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mStaticConnected = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}
}
