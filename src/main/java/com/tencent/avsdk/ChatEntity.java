/*
 * Holds one chat message entry: its type is set in the constructor, and every other public field
 * starts null until callers assign it.
 */
package com.tencent.avsdk;

public class ChatEntity {
	public ChatGuestType messageType;
	public String user;
	public String userImg;
	public String userAccount;
	public String faceurl;
	public String nickname;
	public String identifier;
	public String AccountLevel;
	public String hongbaoUrl;
	public String event;
	public String pay_orderno;
	public String pay_reqno;

	public ChatEntity(ChatGuestType messageType) {
		this.messageType = messageType;
	}

	public static enum ChatGuestType {
		CHAT_TEXT, CHAT_GIFT, CHAT_SYSTEM, CHAT_ERROR, CHAT_MEMBER, CHAT_FORCE_QUIT, CHAT_C2C_TEXT, CHAT_HONGBAO, SYS_HTML_MSG,SYS_HTML_FAKE_USER_MSG
	}
}
