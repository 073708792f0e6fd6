/*
 * Records usage of main-screen tabs through one StatisticsAppPageUseInfo held by a lazily made
 * singleton. Starting names the page from a tab code and enters it at the current time from
 * BehaviorStatisticsManager; ending, only when ST is non-zero and PN is non-empty, exits at the
 * current time and then calls enterPage(0).
 */
package com.android.dazhihui.util;

import android.text.TextUtils;

/**
 * 
 * 主界面tabhost统计
 */
public class HomeTabStatisticsManager {
	/**
	 * Public and mutable; created on the first getInstace call with no synchronization.
	 */
	public static HomeTabStatisticsManager s_Instance; // 全局实例
	private BehaviorStatisticsManager.StatisticsAppPageUseInfo mStatisticsAppPageUseInfo = new BehaviorStatisticsManager.StatisticsAppPageUseInfo();

	public static HomeTabStatisticsManager getInstace() {
		if(s_Instance == null) {
			s_Instance = new HomeTabStatisticsManager();
		}
		return s_Instance;
	}

	/**
	 * 先结束上次统计,再开始本次统计
	 */
	public void tabStatisticsexChange(int tab) {
		// Ending first closes the previous tab's record under its old page name before start
		// overwrites the name.
		tabStatisticsEnd();
		tabStatisticsStart(tab);
	}

	public void tabStatisticsStart(int tab) {
		mStatisticsAppPageUseInfo
				.setPageName(getPageName(tab));
		mStatisticsAppPageUseInfo.enterPage(BehaviorStatisticsManager
				.getInstace().getCurrentTime());

	}
	public void tabStatisticsEnd() {
		if (mStatisticsAppPageUseInfo.ST != 0
				&& !(TextUtils.isEmpty(mStatisticsAppPageUseInfo.PN))) {
			mStatisticsAppPageUseInfo.exitPage(BehaviorStatisticsManager
					.getInstace().getCurrentTime());
			mStatisticsAppPageUseInfo.enterPage(0);
		}

	}

	/**
	 * 根据tab返回统计用的页面编号
	 * @param tab
	 * @return
	 */
	private String getPageName(int tab) {
		String name = null;
		// Codes are 0 and multiples of 268435456 up to four times it; any other value falls
		// through to null.
		switch (tab) {
			case 268435456:
				name = "44";
				break;
			case 536870912:
				name = "45";
				break;
			case 805306368:
				name = "46";
				break;
			case 1073741824:
				name = "47";
				break;
			case 0:
				name = "43";
				break;
		}
		return name;
	}
}
