/*
 * Holds process-wide settings as public static fields with no synchronization, so every reader in
 * the process sees whatever was last assigned. A mutable field that has counterparts suffixed
 * _UAT, _FAT and _PRO holds the value in use, while each final counterpart keeps one fixed value
 * for its environment. The remaining fields carry the current flow's state and start as Java
 * defaults (null, or 0 for picompressionMin) until assigned.
 */
package com.pingan.paphone;

/**
 * 开户模块的全局配置：服务地址随环境（PAKHVideoSdk.setEnv）切换，其余为当前开户流程的状态。
 * OPENACC_* 的应用编号、密钥和地址由对接的开户平台分配，此处没有，留空。
 */
public class GlobalConstants {

	/** 业务类型：1 开户，2 保单 */
	public static int BUSINESS_TYPE = 1;

	/**
	 * Concatenated once when the class initializes, so a later change to the root it is built from
	 * does not show here unless this field is reassigned.
	 */
	public static String SERVICE_URL = com.android.dazhihui.network.NetworkConfig.SERVER_ROOT + "/oas/restapi/service?serviceKey=getNativeAppConfig";
	public static String SERVICE_URL_TYPE = "0";
	public static String serverPath = "https://host-c.example/ydkh/servlet/json";
	public static String MCP_URL_PRE = "";
	public static String Connected_Video_Flag_URL = "https://host-c.example/papp/oas/oas_video_queue.connectedVideoFlag";

	/** H5 页面的服务地址，按环境取下面三个之一 */
	public static String serverPathLocal = "https://host-c.example/";
	public static final String serverPathLocal_UAT = "https://host-c.example/";
	public static final String serverPathLocal_FAT = "http://host-a.example:30074/";
	public static final String serverPathLocal_PRO = "https://host-e.example/";

	public static String OPENACC_APP_ID = "";
	public static final String OPENACC_APP_ID_UAT = "";
	public static final String OPENACC_APP_ID_FAT = "";
	public static final String OPENACC_APP_ID_PRO = "";
	public static String OPENACC_APP_SECRET = "";
	public static final String OPENACC_APP_SECRET_UAT = "";
	public static final String OPENACC_APP_SECRET_FAT = "";
	public static final String OPENACC_APP_SECRET_PRO = "";
	public static String OPENACC_CHECK_CHANNEL_URL = "";
	public static final String OPENACC_CHECK_CHANNEL_URL_UAT = "";
	public static final String OPENACC_CHECK_CHANNEL_URL_FAT = "";
	public static final String OPENACC_CHECK_CHANNEL_URL_PRO = "";
	public static String OPENACC_SAVE_HANGUP_URL = "";
	public static final String OPENACC_SAVE_HANGUP_URL_UAT = "";
	public static final String OPENACC_SAVE_HANGUP_URL_FAT = "";
	public static final String OPENACC_SAVE_HANGUP_URL_PRO = "";

	/** 服务端下发的配置 JSON */
	public static String configJson;
	/** 相机类型 */
	public static String Real_Carmera_Type = "1";
	/** 图片压缩的最小值（KB） */
	public static int picompressionMin;
	/** 截图方式 */
	public static String screenshotsType;
	/** 调用方的包名 */
	public static String pluginPackage;

	/**
	 * User details of the current flow, null until assigned.
	 */
	public static String user_id;
	public static String user_name;
	public static String tel_num;
}
