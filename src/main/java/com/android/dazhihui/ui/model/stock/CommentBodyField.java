/*
 * Holds the fields of a comment body, such as type, MAC, user, nickname, organisation ID and
 * content. An optional reply ID or token, stock and title can also be set. Four constructors cover
 * these cases. Two take an int type and store its decimal string. The other two take the type as a
 * string and add the token and stock, plus a title in the last one.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

public class CommentBodyField extends FieldBase {
    /*
     * 	type	信息类型
	mac	MAC地址
	user	用户ID : 一般为标识符 + 用户ID, 如“m_xxx", “aid_xxx".
	nick	昵称
	opid	机构ID
    rpid     回复ID
     */
	private String type = "";
	private String mac = "";
	private String user = "";
	private String nick = "";
	private String opid = "";
	/**
	 * Each constructor overwrites this default with its content argument.
	 */
	private String content = "0";

	/**
	 * Left null unless the eight- or nine-argument constructor is used.
	 */
	private String token;
	private String stock;
	private String title;

	/**
	 * Stays empty unless the constructor with the reply ID is used.
	 */
	private String rpid = "";

    public CommentBodyField(int type, String mac, String user, String nick, String opid, String content) {
        super();
        // An int type such as 3 is stored as the string "3".
        this.type = String.valueOf(type);
        this.mac = mac;
        this.user = user;
        this.nick = nick;
        this.opid = opid;
        this.content = content;
    }

	public CommentBodyField(int type, String mac, String user, String nick, String opid, String rpid, String content) {
		super();
		this.type = String.valueOf(type);
		this.mac = mac;
		this.user = user;
		this.nick = nick;
		this.opid = opid;
		this.rpid = rpid;
		this.content = content;
	}

	public CommentBodyField(String type, String mac, String user, String nick, String opid, String content, String token, String stock) {
		super();
		this.type = type;
		this.mac = mac;
		this.user = user;
		this.nick = nick;
		this.opid = opid;
		this.content = content;
		this.token = token;
		this.stock = stock;
	}

	public CommentBodyField(String type, String mac, String user, String nick, String opid, String content, String token, String stock, String title) {
		this.type = type;
		this.mac = mac;
		this.user = user;
		this.nick = nick;
		this.opid = opid;
		this.content = content;
		this.token = token;
		this.stock = stock;
		this.title = title;
	}

	public void setUnum(String unum){
		TextUtils.isEmpty(unum);
	}

	public String getType() {
		return type;
	}

	public String getMac() {
		return mac;
	}

	public String getUser() {
		return user;
	}

	public String getOpid() {
		return opid;
	}

	public String getContent() {
		return content;
	}

}
