/*
 * Re-exposes two NetworkConfig addresses, the gift list and the group avatar, under this class's
 * names.
 */
package com.android.dazhihui.network;

/**
 * 礼物与群头像地址（取自NetworkConfig）
 */
public class NetworkUrls {

	public static final String GIFT_LIST_URL = NetworkConfig.GIFT_CONFIG_URL;

	public static final String groupAvatarUrl = NetworkConfig.groupAvatarUrl;
}
