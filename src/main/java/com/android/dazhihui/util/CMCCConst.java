/*
 * Application id and key for the carrier's one-tap login.
 */
package com.android.dazhihui.util;

/**
 * 移动一键登录的应用编号与密钥
 */
public class CMCCConst {

	public static final String APP_ID = "APP_ID_PLACEHOLDER";

	public static final String APP_KEY = "APP_KEY_PLACEHOLDER";
}
