/*
 * Plain mutable static fields whose initial values are defaults until other code assigns them;
 * nothing is saved, so values last only for the process. getInstance returns the AppSettings2
 * singleton, not an instance of this class.
 */
package com.android.dazhihui;

import java.util.Vector;

/**
 * 设置页与桌面服务共用的运行时状态：推送与短信提醒选项、刷新间隔、服务器时间、自选股代码、功能位
 */
public class AppGlobals {

	/** 启动检查的五项结果，0表示未通过 */
	public static int startupCheckFirst = 1;
	public static int startupCheckSecond = 1;
	public static int startupCheckThird = 1;
	public static int startupCheckFourth = 1;
	public static int startupCheckFifth = 1;

	/** 服务器下发的功能位；第13位为副屏（桌面行情）功能 */
	public static long featureBits = 0;
	public static boolean featureBit13 = false;
	public static boolean subScreenFlag = false;

	/** 三类消息推送的关闭标志：1为关闭 */
	public static byte[] msgPushFlags = new byte[3];

	/** 短信提醒选项（按位） */
	public static int smsMessageBoxChoice = 1;

	public static int settingChoice2 = 0;
	public static int settingChoice3 = 0;
	public static int settingChoice4 = 0;

	/** 三个刷新间隔（秒） */
	public static int intervalChoice1 = 5;
	public static int intervalChoice2 = 5;
	public static int intervalChoice3 = 5;

	public static int serverHour;
	public static int serverMinute;
	public static int serverSecond;

	/**
	 * Vector synchronizes single calls, but iterating while another thread edits it still needs an
	 * outer lock on the vector.
	 */
	public static Vector<String> stockCodeList = new Vector<String>();

	public static String userName = "";
	public static String userPassword = "";

	/** 屏幕与皮肤等程序设置 */
	public static AppSettings2 getInstance() {
		return AppSettings2.getInstance();
	}
}
