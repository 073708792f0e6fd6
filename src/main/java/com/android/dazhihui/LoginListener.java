/*
 * Callback for login state changes; the enum marks the start and end of the login flow.
 */
package com.android.dazhihui;

/**
 * 用户登录/退出监听器
 */
public interface LoginListener {

	/**
	 * 用户登录状态改变.
	 */
	public void loginStatusChange(LoginStatus status);

	public static enum LoginStatus {
		/** 开始登录 */
		START_LOGIN,
		/** 登录流程结束 */
		END_LOGIN,
	}
}
