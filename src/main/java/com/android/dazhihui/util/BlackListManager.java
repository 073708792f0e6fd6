/*
 * Keeps the IM blacklist as a set of account identifiers: fetchBlackList asks the IM friendship
 * manager asynchronously and, on success, replaces the set, which isBlack can read from any
 * thread.
 */
package com.android.dazhihui.util;

import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 慧信黑名单：登录后从IM取回，保存账号集合供判断
 */
public class BlackListManager {

	private static final Set<String> blackList = new CopyOnWriteArraySet<String>();

	/** 取回黑名单，成功时替换本地集合 */
	public static void fetchBlackList() {
		TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<TIMFriend>>() {
			@Override
			public void onError(int code, String desc) {
				Functions.LogE("BlackListManager", "getBlackList failed: " + code + " " + desc);
			}

			@Override
			public void onSuccess(List<TIMFriend> friends) {
				// On error the previous set stays; a null list leaves it empty.
				blackList.clear();
				if (friends != null) {
					for (TIMFriend friend : friends) {
						blackList.add(friend.getIdentifier());
					}
				}
			}
		});
	}

	public static boolean isBlack(String identifier) {
		return identifier != null && blackList.contains(identifier);
	}
}
