/*
 * Plain mutable holder for five strings (account, password, token, session and extra), each with a
 * getter and setter; nothing is validated, so every field stays null until it is set.
 */
package com.android.dazhihui.ui.delegate.model;

public class AccountInfo2 {
	
	private String account;
	private String password;
	private String token;
	private String session;
	private String extra;
	
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getSession() {
		return session;
	}
	public void setSession(String session) {
		this.session = session;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	
}
