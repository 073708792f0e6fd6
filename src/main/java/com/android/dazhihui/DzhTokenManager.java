package com.android.dazhihui;

/**
 * 用户令牌，见TokenManager
 */
public class DzhTokenManager {

	public static TokenManager getInstance() {
		return TokenManager.getInstance();
	}
}
