/*
 * Trade-session timeout watchdog. check stamps the current time and starts a five-second loop on
 * the main thread. The loop reschedules itself until more than TRADE_WAIT minutes pass since
 * Globe.tradeoldTime, then stops and signs out.
 */
package com.android.dazhihui.trade.n;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.Globe;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.delegate.model.LoginManager;

/**
 * 交易保护：登录后开始计时，超过 DelegateDataBase.TRADE_WAIT 分钟没有交易请求时退出交易（两代交易都退出，
 * 见 LoginManager.signOut）
 */
public class Protector implements Runnable {
	private static final long PERIOD = 5000;
	private static Protector instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private boolean running = false;

	public static synchronized Protector getInstance() {
		if (instance == null) {
			instance = new Protector();
		}
		return instance;
	}

	/** 交易登录成功后开始保护 */
	public void check(Context context) {
		this.context = context.getApplicationContext();
		Globe.tradeoldTime = System.currentTimeMillis();
		// The running flag stops repeated checks from posting a second callback chain; a later
		// check only resets the timestamp.
		if (!running) {
			running = true;
			handler.postDelayed(this, PERIOD);
		}
	}

	/** 退出交易时停止 */
	public void done() {
		running = false;
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		if (!running) {
			return;
		}
		// Minutes become milliseconds in long arithmetic: a TRADE_WAIT of 10 gives 600000 ms.
		if (System.currentTimeMillis() - Globe.tradeoldTime > DelegateDataBase.TRADE_WAIT * 60L * 1000L) {
			done();
			LoginManager.getInstance(context).signOut();
		} else {
			handler.postDelayed(this, PERIOD);
		}
	}
}
