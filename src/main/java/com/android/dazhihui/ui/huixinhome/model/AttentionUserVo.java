/*
 * Pairs a user id with a nickname as two public strings, null until set.
 */
package com.android.dazhihui.ui.huixinhome.model;

public class AttentionUserVo {
	public String userId, nickname;
}
