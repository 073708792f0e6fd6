package com.tencent.im.bean;

/**
 * 邀请通知bean
 * 
 */
public class Invite {
	public String groupId;// 群的ID
	public long time;// 邀请时间
	public String icon;// 群头像
	public String name;// 群名字
	public String propId;// 邀请卡的id
	public String lastMessage;
	/**
	 * Message count, which starts at 1.
	 */
	public int messages = 1;

}
