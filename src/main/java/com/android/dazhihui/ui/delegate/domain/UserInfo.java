/*
 * Carries nine user and account strings that only the constructor sets; the class has no getters
 * or setters.
 */
package com.android.dazhihui.ui.delegate.domain;

/**
 * 交给第三方页面的用户信息（以 JSON 传递）。
 */
public class UserInfo {
	private String userId;
	private String mobile;
	private String idNo;
	private String name;
	private String brokerId;
	private String branchNo;
	private String fundAccount;
	private String accountName;
	private String extra;

	/**
	 * Arguments are stored exactly as given, including null.
	 */
	public UserInfo(String userId, String mobile, String idNo, String name, String brokerId, String branchNo,
			String fundAccount, String accountName, String extra) {
		this.userId = userId;
		this.mobile = mobile;
		this.idNo = idNo;
		this.name = name;
		this.brokerId = brokerId;
		this.branchNo = branchNo;
		this.fundAccount = fundAccount;
		this.accountName = accountName;
		this.extra = extra;
	}
}
