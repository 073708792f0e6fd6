/*
 * Keeps the logged-in user's member level in memory and tells registered listeners when it
 * changes. The constructor registers a login listener that loads the level on login and resets it
 * on logout. A load builds one account from the user name and the HuiXin account, then asks
 * GroupSetManager for member grades using the current activity. It reads the star value from a
 * non-empty reply and falls back to the grade. getUserLevel2 returns the cached value at once and
 * starts a load until one has succeeded, so callers see 0 until the asynchronous reply arrives and
 * listeners are notified.
 */
package com.android.dazhihui;

import android.text.TextUtils;

import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.tencent.im.bean.GroupMemberLevelBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HeaderInfoManager implements ResponseListener2 {

	private int memberLevel = 0;// 用户等级
	private int sessionLevel = 0;// 服务器返回用户等级

	private List<HeaderInfoListener> headerInfoListeners;// 数据监听器
	GroupSetManager groupSetManager;
	/**
	 * Set only after a non-empty grade reply and cleared on logout; while false, getUserLevel2
	 * starts a fresh load.
	 */
	boolean levelLoaded = false;
	boolean gradeReady = false;

	private static HeaderInfoManager instance;

	public static HeaderInfoManager getInstance() {
		if (instance == null) {
			synchronized (HeaderInfoManager.class) {
				if (instance == null) {
					instance = new HeaderInfoManager();
				}
			}
		}
		return instance;
	}

	private HeaderInfoManager() {
		// loginListener is a field initializer, so it is already assigned when the constructor
		// body runs and registers it.
		UserManager.getInstance().addLoginListener(loginListener);
	}

	LoginListener loginListener = new LoginListener() {
		@Override
		public void loginStatusChange(LoginListener.LoginStatus status) {
			// The branch depends on UserManager.isLogin() rather than on the passed status, so
			// START_LOGIN and END_LOGIN both cause a load while the user is logged in.
			if (UserManager.getInstance().isLogin()) {
				loadHeaderInfo();
			} else {
				resetState();
			}
		}
	};

	private void loadHeaderInfo() {
		if (TextUtils.isEmpty(UserManager.getInstance().getUserName())) {
			return;
		}

		Functions.Log("HomeHeaderInfoManager", "getUserLevel() ");
		List<GroupSetManager.GroupAccount> accounts = new ArrayList<GroupSetManager.GroupAccount>();
		GroupSetManager.GroupAccount temp2 = new GroupSetManager.GroupAccount();
		temp2.dzhID = UserManager.getInstance().getUserName();
		temp2.tencentID = HuiXinLoginManager.getInstance().getHuiXinAccount();
		accounts.add(temp2);

		BaseActivity activity = PushManager.getInstance().getCurrentActivity();

		// With no current activity no request is sent and levelLoaded stays false, so a later
		// getUserLevel2 call tries again.
		if (activity == null)
			return;

		groupSetManager = new GroupSetManager(activity);

		groupSetManager.requestMembersGradeNew(accounts, new GroupSetManager.MembersGradeCallBackListener() {

			@Override
			public void handleResult(List<GroupMemberLevelBean> result) {
				if (result != null && result.size() > 0) {
					GroupMemberLevelBean memberLevelBean = result.get(0);
					try {
						memberLevel = Integer.parseInt(memberLevelBean.star);
						// If parsing throws, memberLevel keeps whatever value it held at that
						// moment, because the exception is swallowed.
						if (memberLevel == 0) {
							// 没有获取到星级，使用等第计算
							int gg = Integer.parseInt(memberLevelBean.grade);
							memberLevel = GroupMemberLevelBean.chageGrade(gg);
						}
					} catch (Exception e) {

					}
					// Set even when parsing failed, so a malformed reply does not lead to another
					// automatic load.
					levelLoaded = true;

					if (headerInfoListeners != null) {
						Iterator<HeaderInfoListener> it = headerInfoListeners.iterator();
						while (it.hasNext()) {
							HeaderInfoListener l = it.next();
							l.onHeaderInfoUpdate();
						}
					}
					groupSetManager = null;// 释放资源
				}

			}
		});
		
	}

	public int getUserLevel2() {
		if (!levelLoaded) {
			loadHeaderInfo();
		}
		return memberLevel;
	}

	private void resetState() {
		memberLevel = 0;
		levelLoaded = false;
		sessionLevel = 0;
		gradeReady = false;
	}

	/**
	 * 添加数据更新监听器
	 */
	public void addListener(HeaderInfoListener listener) {
		if (headerInfoListeners == null) {
			headerInfoListeners = new ArrayList<HeaderInfoManager.HeaderInfoListener>();
		}
		if (listener != null) {
			// The list has no duplicate check, so a listener added twice is called twice on each
			// update.
			headerInfoListeners.add(listener);
			// 立刻回调一次onHeaderInfoUpdate方法
			listener.onHeaderInfoUpdate();
		}
	}

	/**
	 * 移除监听器
	 */
	public void removeListener(HeaderInfoListener listener) {
		if (headerInfoListeners != null) {
			headerInfoListeners.remove(listener);
		}
	}

	@Override
	public void handleResponse(Request2 request, Response2 baseResponse) {

	}

	@Override
	public void handleTimeout(Request2 request) {

	}

	@Override
	public void netException(Request2 arg0, Exception arg1) {

	}

	/**
	 * 数据更新监听器
	 */
	public static interface HeaderInfoListener {
		/**
		 * 数据更新回调
		 */
		public void onHeaderInfoUpdate();
	}

}
