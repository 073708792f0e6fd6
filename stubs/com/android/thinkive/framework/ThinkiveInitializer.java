// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: the framework's start-up holder of the app context, a main-thread
// handler and a scheduler that runs requests on a background thread.
package com.android.thinkive.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThinkiveInitializer {

	private static final ThinkiveInitializer INSTANCE = new ThinkiveInitializer();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Scheduler mScheduler = new Scheduler();
	private Context mContext;

	public static ThinkiveInitializer getInstance() {
		return INSTANCE;
	}

	public void initialze(Context context) {
		mContext = context.getApplicationContext();
	}

	public Context getContext() {
		return mContext;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public Scheduler getScheduler() {
		return mScheduler;
	}

	/** Runs each started request's handler on a background thread. */
	public static final class Scheduler {

		private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

		public void start(final CallBack.SchedulerCallBack callBack) {
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					callBack.handler(new MessageAction());
				}
			});
		}
	}
}
