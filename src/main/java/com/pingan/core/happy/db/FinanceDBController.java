/*
 * Process-wide holder that builds one instance of each of the three DAOs with the application
 * context and a shared Handler, and hands them out through getters. setHandler must be called
 * before the first getInstance. The DAOs capture sHandler only when the singleton is constructed,
 * so later setHandler calls do not reach DAOs that already exist.
 */
package com.pingan.core.happy.db;

import android.content.Context;
import android.os.Handler;

import com.pingan.core.happy.AppGlobal;

/**
 * 财富版DbController单例
 */
public class FinanceDBController {
	private FinanceConfigDao mFinanceConfigDao;
	private ModuleDao mModuleDao;
	private WebCacheDao mWebCacheDao;

	private static volatile FinanceDBController sInstance;
	/**
	 * Read only in the private constructor. If setHandler was never called, null is passed to each
	 * DAO.
	 */
	private static Handler sHandler;

	private FinanceDBController() {
		Context context = AppGlobal.getInstance().getApplicationContext();
		mFinanceConfigDao = new FinanceConfigDao(context, sHandler);
		mModuleDao = new ModuleDao(context, sHandler);
		mWebCacheDao = new WebCacheDao(context, sHandler);
	}

	/**
	 * This is double-checked locking. sInstance is volatile, so a fully constructed instance
	 * is published safely across threads.
	 */
	public static FinanceDBController getInstance() {
		if (sInstance == null) {
			synchronized (FinanceDBController.class) {
				if (sInstance == null) {
					sInstance = new FinanceDBController();
				}
			}
		}
		return sInstance;
	}

	public FinanceConfigDao getFinanceConfigDao() {
		return mFinanceConfigDao;
	}
	
	public ModuleDao getModuleDao() {
		return mModuleDao;
	}
	
	public WebCacheDao getWebCacheDao(){
		return mWebCacheDao;
	}
	
	public static void setHandler(Handler handler) {
		sHandler = handler;
	}
}
