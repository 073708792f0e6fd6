/*
 * Builds the simulation trading base address by appending a path to SERVER_ROOT.
 */
package com.android.dazhihui.network;

/**
 * 模拟交易服务地址（以/结尾）
 */
public class ServerUrls {

	public static final String simulationTradeBaseUrl = NetworkConfig.SERVER_ROOT + "/simulation/";
}
