package com.android.dazhihui;

/**
 * 慧信登录，见HuiXinLoginManager
 */
public class HuixinLoginManager {

	public static HuiXinLoginManager getInstance() {
		return HuiXinLoginManager.getInstance();
	}
}
