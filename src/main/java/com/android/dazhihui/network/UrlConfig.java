/*
 * Holds two page addresses taken from NetworkConfig: a help page under SERVER_ROOT and the avatar
 * prefix.
 */
package com.android.dazhihui.network;

/**
 * 慧信页面地址（取自NetworkConfig）
 */
public class UrlConfig {

	public static final String PAGE_GROUP_HELP = NetworkConfig.SERVER_ROOT + "/group_help";

	public static final String AVATAR_URL_PREFIX = NetworkConfig.avatarBaseUrl;
}
