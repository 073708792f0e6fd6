/*
 * Gives the current user's IM account by delegating to HuiXinLoginManager; getImAccount and
 * getAccid return the same value.
 */
package com.android.dazhihui;

/**
 * 当前用户的慧信账号
 */
public class ImAccountManager {

	private static final ImAccountManager instance = new ImAccountManager();

	public static ImAccountManager getInstance() {
		return instance;
	}

	public String getImAccount() {
		return getAccid();
	}

	/** 慧信账号（accid） */
	public String getAccid() {
		return HuiXinLoginManager.getInstance().getHuiXinAccount();
	}
}
