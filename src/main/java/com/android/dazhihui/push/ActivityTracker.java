package com.android.dazhihui.push;

/**
 * 当前界面的跟踪，由PushManager完成
 */
public class ActivityTracker {

	public static PushManager getInstance() {
		return PushManager.getInstance();
	}
}
