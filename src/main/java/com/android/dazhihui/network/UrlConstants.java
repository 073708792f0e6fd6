/*
 * Builds recharge and indicator purchase page addresses by appending a fixed path to
 * NetworkConfig.SERVER_ROOT, so every address here moves with that root.
 */
package com.android.dazhihui.network;

/**
 * 充值与特色指标购买页地址
 */
public class UrlConstants {

	public static final String BIRD_RECHARGE_URL = NetworkConfig.SERVER_ROOT + "/bird/recharge";

	public static final String SHUANGTU_PURCHASE_URL = NetworkConfig.SERVER_ROOT + "/purchase/shuangtu";

	public static final String JIUZHAN_PURCHASE_URL = NetworkConfig.SERVER_ROOT + "/purchase/jiuzhuan";

	public static final String BODUANWANG_PURCHASE_URL = NetworkConfig.SERVER_ROOT + "/purchase/boduanwang";

	public static final String WEIPANDONGNENG_PURCHASE_URL = NetworkConfig.SERVER_ROOT + "/purchase/weipandongneng";
}
