package com.android.dazhihui;

/**
 * 退出登录回调接口
 */
public interface LogoutListener {

	/**
	 * 退出登录回调.
	 * 
	 * @param isKickOff
	 *            是否被踢下线
	 */
	public void onLogout(boolean isKickOff);
}
